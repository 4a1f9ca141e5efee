/*
 * Wraps the ftp4j client for the device's FTP server. Connection settings are static, writable
 * fields that are read at connect time. One FTPClient is shared: getFTPClientInstance connects
 * with SERVER and PORT if needed and logs in, the helpers then act on that client, and logout
 * disconnects it and drops the shared reference so the next call builds a fresh one. Most helpers
 * catch their exceptions and signal failure with a false, null or fallback return, so callers must
 * check results.
 */
package com.fennovel.app.modules.misc.sync;

import android.util.Log;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import it.sauronsoftware.ftp4j.FTPListParseException;

import java.io.IOException;

import org.apache.log4j.Logger;

public class FTPManager {
		
	private static FTPManager instance;

    public static String SERVER = "";

    public static int PORT = 10011;

    public static int FIRPORT = 0;

    public static int RTSP_PORT =8091;

    public static String USER1 = "admin";

    public static String PWD1 = "admin";

    public static String PHOTO_DIRS = "";

    public static String VIDEO_DIRS = "";
	
	/**
	 * Shared by all callers. newFtpClient creates it on demand, and logout clears it after a
	 * forced disconnect.
	 */
	private static FTPClient mClient = null;

	/**
	 * 懒汉式单例，不考虑线程安全问题
	 */
	public static FTPManager getInstance() {
		
		if(instance == null){
			instance = new FTPManager();
		}
		return instance;
	}
	
	private FTPManager(){
		
	}
	
	/**
	 * Synchronized on the class, so concurrent first calls create only one client.
	 */
	private synchronized static FTPClient newFtpClient(){
		if(mClient == null){
			mClient = new FTPClient();
		}
		return mClient;
	}
	
	/**
	 * 销毁ftpclient 
	 */
	private void  cleanFtpClient(){
		// Only drops the shared reference without disconnecting, so references already handed out
		// stay as they are.
		mClient = null;
	}
	
	public  FTPClient getFtpClient() {

		return newFtpClient();
	}
	
	/**
	 * 权限用户登录
	 * @return 
	 */
	public static FTPClient getFTPClientInstance()
			throws FTPException, IOException, FTPIllegalReplyException {

		// Reuses the shared client. connectFtp skips connecting when it is already connected, so
		// repeated calls do not reconnect, but they do log in again.
		FTPClient client = newFtpClient();

		if (connectFtp(client)) {

			Log.e("test", USER1+"##"+SERVER+"##"+PORT);
			// Login failures are not caught here. They reach the caller as FTPException,
			// FTPIllegalReplyException or IOException.
			client.login(USER1, PWD1);
			Log.e("test", USER1+"**"+SERVER+"**"+PORT);
			
		}else{
			throw new IOException("ftp 连接失败");
		}
		return client;
	}
	
	/**
	 * 登出
	 * @param client
	 * @throws Exception 
	 */
	public void logout(FTPClient client) throws Exception {
		try{
			if (client != null) {
				try {
					// A logout error is rethrown, but only after the finally block has tried to
					// disconnect.
					client.logout();
				} catch (Exception e) {
					throw e;
				}finally{
					// If the client is already disconnected, the shared reference is left in
					// place.
					if(client.isConnected()){
						
						try {
							// Forces the disconnect and swallows any error, so cleanFtpClient
							// still runs.
							client.disconnect(true);//强制断开ftp连接
						} catch (Exception e) {
						}finally{
							cleanFtpClient();//ftp退出后，也把ftpclient自身销毁
						}
					}
				}
				
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * 移动
	 * @param mFilePath
	 */
	public void changeDir(String mFilePath) {
		
        try {
			// Acts on the shared client, which may not be connected. Failures are only printed.
			getFtpClient().changeDirectory(mFilePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * 获取该文件夹的上一级文件夹
	 * @param mFilePath
	 * @return
	 */
	public String getParentDir(String mFilePath){
		String pdir ="";
		// For example, "/a/b/c" gives last segment "c", lastIndexOf("/c") = 4, and result "/a/b".
		// split drops trailing empty parts, so "/a/b/" gives "/a". A path with no slash before its
		// last segment gives index -1, and substring throws.
		String[] ds = mFilePath.split("/");
		pdir = mFilePath.substring(0, mFilePath.lastIndexOf("/"+ds[ds.length-1]));
		return pdir;
	}
	
	/**
	 * ftp连接
	 * @return
	 */
	public static boolean connectFtp(FTPClient client){
		return connectFtp(client, SERVER, PORT);
	}
	
	private static boolean connectFtp(FTPClient client,String host,int port){ 
		boolean connected = false;
		try{
			// A client that is already connected is reported as connected without reconnecting,
			// even if host and port differ from its current server.
			if(!client.isConnected()){
				client.connect(host, port);
			}
			// Any exception skips this line, so the result stays false. That is also why the flag
			// shown in the catch logs is false.
			connected = true;
			Logger.getLogger(String.valueOf(FTPManager.class)).error("连接ftp1"+connected+ "host=" +host+ "port=" +port);
		}catch (IllegalStateException e) {
			e.printStackTrace();
			Logger.getLogger(String.valueOf(FTPManager.class)).error("连接ftp2"+connected+ "host=" +host+ "port=" +port+"**"+e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Logger.getLogger(String.valueOf(FTPManager.class)).error("连接ftp3"+connected+ "host=" +host+ "port=" +port+"**"+e.getMessage());
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
			Logger.getLogger(String.valueOf(FTPManager.class)).error("连接ftp4"+connected+ "host=" +host+ "port=" +port+"**"+e.getMessage());
		} catch (FTPException e) {
			e.printStackTrace();
			Logger.getLogger(String.valueOf(FTPManager.class)).error("连接ftp5"+connected+ "host=" +host+ "port=" +port+"**"+e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getLogger(String.valueOf(FTPManager.class)).error("连接ftp6"+connected+ "host=" +host+ "port=" +port+"**"+e.getMessage());
		}catch (Throwable e) {
		}
	    return connected;
	}
	
	/**
	 * 查询当前FTP路径 
	 * @return
	 */
	public String currentDir(FTPClient client){
		// "/" is returned when the query fails.
		String dir = "/";
	    try {
	    	dir = client.currentDirectory();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
		} catch (FTPException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
	    return dir;
	}
	
	/**
	 * 查询当前FTP路径，失败时返回传入的路径
	 * 
	 * @return
	 */
	public String currentDirToLun(FTPClient client,String dir){
		// A null dir becomes "/". On failure, this value is returned instead of the server's
		// answer.
		dir = dir == null ? "/" : dir; 
	    try {
	    	dir = client.currentDirectory();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
		} catch (FTPException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
	    return dir;
	}
	
	/**
	 * 用户登录
	 * @param userName
	 * @param userPwd
	 * @return
	 */
	private boolean loginFtp(FTPClient client,String userName,String userPwd){
		// Starts true, but every catch sets it false, so true means login returned normally. An
		// IOException falls to the Throwable branch.
		boolean loggedIn = true;
		try{
			client.login(userName, userPwd);
			loggedIn = true;
		} catch (IllegalStateException e) {
			loggedIn = false;
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			loggedIn = false;
			e.printStackTrace();
		} catch (FTPException e) {
			loggedIn = false;
			e.printStackTrace();
		} catch (Throwable e) {
			loggedIn = false;
		}
		return loggedIn;
	}
	
	/**
	 * Uses the static USER1 and PWD1 credentials.
	 */
	public boolean loginFtp(FTPClient client){
		return loginFtp(client,USER1, PWD1);
	}
	
	/**
	 * 修改目录
	 * @param directory
	 * @return
	 */
	public boolean changeDirectory(FTPClient client,String directory){
		boolean changed = false;
		try{
			client.changeDirectory(directory);
			changed = true;
		} catch (IllegalStateException e) {
			changed = false;
			e.printStackTrace();
		} catch (IOException e) {
			changed = false;
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			changed = false;
			e.printStackTrace();
		} catch (FTPException e) {
			changed = false;
			e.printStackTrace();
		} catch (Throwable e) {
			changed = false;
		}
		return changed;
	}
	
	/**
	 * 删除文件或文件夹
	 * @param pathName
	 * @param type
	 */
	public boolean deleteDirOrFile(FTPClient client,String pathName,int type){//type==1 dir type!=1 file
		return delete(client,pathName,type);
	}
	
	/**
	 * 删除文件\文件夹操作
	 * @param filePath
	 * @param type
	 */
	private boolean delete(FTPClient client,String filePath,int type){
		boolean deleted = false;
		try {
			// Type 1 deletes a directory; any other value deletes a file.
			if(type == 1){
				client.deleteDirectory(filePath);
				deleted = true;
			}else{
				client.deleteFile(filePath);
				deleted = true;
			}
		} catch (IllegalStateException e) {
			deleted = false;
			e.printStackTrace();
		} catch (IOException e) {
			deleted = false;
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			deleted = false;
			e.printStackTrace();
		} catch (FTPException e) {
			deleted = false;
			e.printStackTrace();
		} catch (Throwable e) {
			deleted = false;
		}
		
		return deleted;
	}
	
	/**
	 * 列出文件夹下的所有文件
	 */
	public FTPFile[] listFiles(FTPClient client){
		// Stays null on any failure, so null means an error rather than an empty directory.
		FTPFile[] files = null;
		try {
		    files = client.list();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
		} catch (FTPException e) {
			e.printStackTrace();
		} catch (FTPDataTransferException e) {
			e.printStackTrace();
		} catch (FTPAbortedException e) {
			e.printStackTrace();
		} catch (FTPListParseException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return files;
	}

	public String getRtspUrlPrefix() {
		return  "rtsp://"+SERVER+":"+RTSP_PORT+"/";
	}


	public boolean isDirExist(FTPClient client, String newDir) {//始终返回true
		return true;
	}
}
