package com.fennovel.app.modules.device;

/**
 * The home map's account switch: the same choice of a user under the logged-in one, whose name
 * comes back in "nickname" (result HomeFragment.RESULTCODE).
 */
public class SwitchUserActivity extends SwitchUserActivity2 {
}
