/*
 * Part of the backend stand-in (see BackendServer): device commands and the instruction log.
 */
package com.fennovel.stubs;

class CommandMethods {

    static void register(BackendServer server) {
    }
}
