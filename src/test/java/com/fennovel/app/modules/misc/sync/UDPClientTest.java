/*
 * Runs UDPClient against the camera's UDP responder and reads the one message it posts to the
 * recording Handler: the camera's settings as a Bundle of strings, or an error. probe clears the
 * saved messages, starts a client and idles until a message arrives, so each call sees only its
 * own reply. Between probes the tests edit the responder's settings to show how a missing version
 * or key is filled with "0" or an empty string.
 */
package com.fennovel.app.modules.misc.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;

import com.fennovel.app.GlobalData;
import com.fennovel.app.utils.Constant;

import org.junit.Test;

public class UDPClientTest extends SyncTestCase {

    private Message probe() {
        messages.clear();
        new UDPClient(recorder()).start();
        idleUntil(() -> !messages.isEmpty());
        return messages.get(0);
    }

    @Test
    public void theProbeGoesToTheSetAddressAndTheCamerasSettingsArrive() {
        Message read = probe();
        // Exactly one probe reached the responder, at the host and port SyncTestCase set.
        assertEquals(1, camera.probeCount());
        assertEquals(AutoSyncFile.UDP_COMM_READ, read.what);
        Bundle camera = (Bundle) read.obj;
        assertEquals("127.0.0.1", camera.getString("ip"));
        assertEquals("10011", camera.getString("port"));
        assertEquals("8091", camera.getString("rtsp_port"));
        assertEquals("8092", camera.getString("fir_port"));
        assertEquals("/DCIM/Photo", camera.getString("photo_dirs"));
        assertEquals("/DCIM/Video", camera.getString("video_dirs"));
        // Reading the reply also sets the global RTSP and FIR support flags as a side effect.
        assertTrue(GlobalData.has_support_rtsp_port);
        assertTrue(GlobalData.has_support_fir_port);
    }

    @Test
    public void olderCamerasGiveTheRtspPortFromVersion8AndTheFirPortFromVersion9() {
        // With version 8 the reply yields the RTSP port, but fir_port comes back as "0" and FIR
        // support is off.
        camera.settings().addProperty("version", 8);
        Bundle v8 = (Bundle) probe().obj;
        assertEquals("8091", v8.getString("rtsp_port"));
        assertEquals("0", v8.getString("fir_port"));
        assertTrue(GlobalData.has_support_rtsp_port);
        assertFalse(GlobalData.has_support_fir_port);

        // With no version at all, both ports fall back to "0", and a missing video_dirs becomes an
        // empty string.
        camera.settings().remove("version");
        camera.settings().remove("video_dirs");
        Bundle v0 = (Bundle) probe().obj;
        assertEquals("0", v0.getString("rtsp_port"));
        assertEquals("0", v0.getString("fir_port"));
        assertEquals("", v0.getString("video_dirs"));
        assertFalse(GlobalData.has_support_rtsp_port);
    }

    @Test
    public void aReplyWithoutTheFtpPortOrAProbeThatCannotGoIsAnError() {
        camera.settings().remove("port");
        assertEquals(AutoSyncFile.AUTO_SYNC_ERROR, probe().what);
        // Port 0 makes the send itself fail, and that failure is also posted as AUTO_SYNC_ERROR
        // instead of being thrown.
        Constant.UDP_PROBE_PORT = 0;
        assertEquals(AutoSyncFile.AUTO_SYNC_ERROR, probe().what);
    }
}
