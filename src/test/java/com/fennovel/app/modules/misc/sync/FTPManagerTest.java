/*
 * Tests FTPManager's static connection and its browse, delete and path helpers against an FTP
 * server started for each test. The server runs on a temporary folder tree with one top entry
 * DCIM, two photo files and an empty nested video folder. Setup points the static SERVER and PORT
 * fields at that server and clears the cached mClient through reflection, so each test builds a
 * new client. Teardown restores the password field, which the second test changes. The first test
 * walks one session from connect to logout; the second covers failed connects and logins.
 */
package com.fennovel.app.modules.misc.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fennovel.app.AppTestCase;
import com.fennovel.stubs.CameraFtpServer;

import it.sauronsoftware.ftp4j.FTPClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FTPManager against the camera's FTP stand-in, which serves DCIM/Photo (two photos) and an empty
 * DCIM/Video/old.
 */
public class FTPManagerTest extends AppTestCase {

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so files deleted in one test
     * are back for the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CameraFtpServer peer;
    private final FTPManager ftp = FTPManager.getInstance();

    @Before
    public void startPeer() throws Exception {
        File photos = folder.newFolder("DCIM", "Photo");
        new File(photos, "a.jpg").createNewFile();
        new File(photos, "b.jpg").createNewFile();
        folder.newFolder("DCIM", "Video", "old");
        peer = CameraFtpServer.start(folder.getRoot());
        FTPManager.SERVER = "127.0.0.1";
        FTPManager.PORT = peer.port();
        // mClient is static, so it is set with a null target. Clearing it stops
        // getFTPClientInstance from reusing a client left by an earlier test whose server has
        // stopped.
        Field client = FTPManager.class.getDeclaredField("mClient");
        client.setAccessible(true);
        client.set(null, null);
    }

    @After
    public void stopPeer() {
        // The reset runs here and not in the test, so a failed assertion while the password is
        // wrong cannot carry it into later tests.
        FTPManager.PWD1 = "admin";
        peer.stop();
    }

    @Test
    public void browsesAndDeletesOnTheCameraThenLogsOut() throws Exception {
        FTPClient client = FTPManager.getFTPClientInstance();
        assertTrue(client.isConnected());
        assertEquals("/", ftp.currentDir(client));
        // The root lists one entry because setup created only DCIM at the top.
        assertEquals(1, ftp.listFiles(client).length);
        assertTrue(ftp.changeDirectory(client, "/DCIM/Photo"));
        assertEquals("/DCIM/Photo", ftp.currentDir(client));
        assertEquals(2, ftp.listFiles(client).length);

        // As used here, mode 0 deletes a file and mode 1 a directory; the disk check shows the
        // delete reached the server's folder.
        assertTrue(ftp.deleteDirOrFile(client, "/DCIM/Photo/a.jpg", 0));
        assertFalse(new File(folder.getRoot(), "DCIM/Photo/a.jpg").exists());
        assertEquals(1, ftp.listFiles(client).length);
        // Deleting a file that is already gone returns false instead of throwing.
        assertFalse(ftp.deleteDirOrFile(client, "/DCIM/Photo/a.jpg", 0));
        assertTrue(ftp.deleteDirOrFile(client, "/DCIM/Video/old", 1));
        assertFalse(new File(folder.getRoot(), "DCIM/Video/old").exists());

        // From /DCIM/Photo the parent is /DCIM. getParentDir removes only the last segment, so
        // /Photo/Photo becomes /Photo.
        ftp.changeDir(ftp.getParentDir(ftp.currentDir(client)));
        assertEquals("/DCIM", ftp.currentDirToLun(client, "/"));
        assertEquals("/Photo", ftp.getParentDir("/Photo/Photo"));
        assertEquals("rtsp://127.0.0.1:8091/", ftp.getRtspUrlPrefix());

        // After logout the client is disconnected, and getFtpClient returns a different client
        // object.
        ftp.logout(client);
        assertFalse(client.isConnected());
        assertNotSame(client, ftp.getFtpClient());
    }

    @Test
    public void aWrongAddressOrPasswordFails() throws Exception {
        int port = FTPManager.PORT;
        // Port 0 binds a free port, and closing it at the end of the try leaves a port with
        // nothing listening, so the connect fails.
        try (ServerSocket free = new ServerSocket(0)) {
            FTPManager.PORT = free.getLocalPort();
        }
        assertThrows(IOException.class, FTPManager::getFTPClientInstance);
        // A failed getFTPClientInstance still leaves an unconnected client. listFiles on it
        // returns null, and currentDirToLun returns the path it was given.
        FTPClient client = ftp.getFtpClient();
        assertFalse(client.isConnected());
        assertNull(ftp.listFiles(client));
        assertEquals("/DCIM", ftp.currentDirToLun(client, "/DCIM"));

        FTPManager.PORT = port;
        // Connecting and logging in are separate steps: once the port is restored the connect
        // succeeds, and the login result then depends only on PWD1.
        assertTrue(FTPManager.connectFtp(client));
        FTPManager.PWD1 = "wrong";
        assertFalse(ftp.loginFtp(client));
        FTPManager.PWD1 = "admin";
        assertTrue(ftp.loginFtp(client));
    }
}
