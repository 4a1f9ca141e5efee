/*
 * Stand-in for JPush's TagAliasCallback (a push service's SDK, not served): the result of setting
 * the alias and tags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
