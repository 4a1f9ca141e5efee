/*
 * Part of the backend stand-in (see BackendServer): OBD readings.
 */
package com.fennovel.stubs;

class ObdMethods {

    static void register(BackendServer server) {
    }
}
