/*
 * Part of the backend stand-in (see BackendServer): the alarm types a user is notified of.
 */
package com.fennovel.stubs;

class AlarmTypeMethods {

    static void register(BackendServer server) {
    }
}
