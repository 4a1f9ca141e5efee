/*
 * Stand-in for the dash camera's FTP server on its Wi-Fi (a device that cannot be had here): Apache
 * FtpServer on 127.0.0.1 serving a folder the caller makes, to the user admin/admin (FTPManager's
 * account) with leave to delete. Point FTPManager.SERVER / PORT at "127.0.0.1" / port().
 */
package com.fennovel.stubs;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

public class CameraFtpServer {

    private final FtpServer server;
    private final int port;

    private CameraFtpServer(File root) throws FtpException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser admin = new BaseUser();
        admin.setName("admin");
        admin.setPassword("admin");
        admin.setHomeDirectory(root.getAbsolutePath());
        admin.setAuthorities(Collections.singletonList(new WritePermission()));
        users.save(admin);
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
        port = factory.getListener("default").getPort();
    }

    public static CameraFtpServer start(File root) throws FtpException {
        return new CameraFtpServer(root);
    }

    public int port() {
        return port;
    }

    public void stop() {
        server.stop();
    }
}
