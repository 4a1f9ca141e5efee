package com.fennovel.app.modules.device;

/**
 * The one-device screen under the name the second more-operations screen uses; it is
 * DeviceSingleActivity and shares its device list.
 */
public class DeviceSingleActivity2 extends DeviceSingleActivity {
}
