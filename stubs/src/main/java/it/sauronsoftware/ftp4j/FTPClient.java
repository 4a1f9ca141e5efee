/*
 * Stand-in for ftp4j's FTPClient (ftp4j is not served): it hands each call on to commons-net's
 * FTPClient. As ftp4j does, it works in passive mode, a failure reply is an FTPException, logout()
 * ends the user's session but keeps the connection (REIN), and disconnect(true) says QUIT first.
 * A command without a connection is an IllegalStateException; a reply commons-net cannot read is
 * its MalformedServerReplyException, an IOException.
 */
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;

public class FTPClient {

    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();

    public boolean isConnected() {
        return ftp.isConnected();
    }

    /**
     * This returns nothing, unlike ftp4j's connect, which gives back the server's welcome lines.
     */
    public void connect(String host, int port) throws IOException, FTPIllegalReplyException, FTPException {
        if (ftp.isConnected()) {
            throw new IllegalStateException("Client already connected");
        }
        ftp.connect(host, port);
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            String reply = ftp.getReplyString();
            ftp.disconnect();
            throw new FTPException(reply);
        }
        ftp.enterLocalPassiveMode();
    }

    public void login(String user, String password) throws IOException, FTPIllegalReplyException, FTPException {
        connected();
        check(ftp.login(user, password));
    }

    public void logout() throws IOException, FTPIllegalReplyException, FTPException {
        connected();
        check(ftp.reinitialize());
    }

    public void disconnect(boolean sendQuitCommand) throws IOException, FTPIllegalReplyException, FTPException {
        connected();
        try {
            if (sendQuitCommand) {
                check(FTPReply.isPositiveCompletion(ftp.quit()));
            }
        } finally {
            ftp.disconnect();
        }
    }

    public void changeDirectory(String path) throws IOException, FTPIllegalReplyException, FTPException {
        connected();
        check(ftp.changeWorkingDirectory(path));
    }

    public String currentDirectory() throws IOException, FTPIllegalReplyException, FTPException {
        connected();
        String dir = ftp.printWorkingDirectory();
        check(dir != null);
        return dir;
    }

    public void deleteFile(String path) throws IOException, FTPIllegalReplyException, FTPException {
        connected();
        check(ftp.deleteFile(path));
    }

    public void deleteDirectory(String path) throws IOException, FTPIllegalReplyException, FTPException {
        connected();
        check(ftp.removeDirectory(path));
    }

    /** The entries of the current folder. */
    public FTPFile[] list() throws IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException,
            FTPAbortedException, FTPListParseException {
        // The data-transfer, abort and parse exceptions are never thrown here; a failed listing
        // comes out as an IOException or an FTPException.
        connected();
        org.apache.commons.net.ftp.FTPFile[] entries = ftp.listFiles();
        check(FTPReply.isPositiveCompletion(ftp.getReplyCode()));
        FTPFile[] files = new FTPFile[entries.length];
        for (int i = 0; i < files.length; i++) {
            files[i] = new FTPFile();
        }
        return files;
    }

    private void connected() {
        if (!ftp.isConnected()) {
            throw new IllegalStateException("Client not connected");
        }
    }

    /** A command that did not succeed: its reply as an FTPException. */
    private void check(boolean succeeded) throws FTPException {
        if (!succeeded) {
            throw new FTPException(ftp.getReplyString());
        }
    }
}
