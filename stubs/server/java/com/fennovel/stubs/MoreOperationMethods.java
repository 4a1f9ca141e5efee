/*
 * Part of the backend stand-in (see BackendServer): the more-operations screens' requests.
 */
package com.fennovel.stubs;

class MoreOperationMethods {

    static void register(BackendServer server) {
    }
}
