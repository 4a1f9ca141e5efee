/*
 * Part of the backend stand-in (see BackendServer): the device lists: organisations, their devices, transfers.
 */
package com.fennovel.stubs;

class DeviceListMethods {

    static void register(BackendServer server) {
    }
}
