package com.fennovel.app.remote;

/**
 * The same log helper under the name some files import.
 */
public class LogUtil extends com.fennovel.app.common.LogUtil {
}
