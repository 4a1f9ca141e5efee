package com.fennovel.app.remote;

import com.fennovel.app.remote.sd.http.HttpChooseSdActivity;

/**
 * The media center's SD card screen: the SD chooser under the name the media center opens.
 */
public class MediaSyncActivity extends HttpChooseSdActivity {
}
