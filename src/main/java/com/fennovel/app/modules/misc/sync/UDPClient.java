/*
 * Runs one discovery exchange with the device over UDP. It sends a fixed probe to the configured
 * host and port, waits for one JSON reply, and returns the sender's address plus the advertised
 * ports and directories to the owning Handler. On success it posts UDP_COMM_READ with a Bundle in
 * obj; on errors it posts AUTO_SYNC_ERROR with the exception message. It also sets GlobalData
 * support flags from the reply's version.
 */
package com.fennovel.app.modules.misc.sync;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fennovel.app.GlobalData;
import com.fennovel.app.utils.Constant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class UDPClient extends Thread {

    private static final String TAG = "BLE";

    //service port
    static final int PORT = 1712;
    //byte[] will be converted to Datagram [send] DatagramPacket[receive];
    private byte[] buf = new byte[1000];

    //packet
    private DatagramPacket packet;
    //inetAddress
    private InetAddress hostAddress;
    //socket
    private DatagramSocket socket;

    //handler,used for send read msg
    private Handler mHandler;

    //构造函数,指定ip地址由这里来控制;
    public UDPClient(Handler handler) {

        //new buf properties
        packet = new DatagramPacket(buf, buf.length);

        // This code runs on the thread that calls new, not on the new thread. If opening the
        // socket fails, socket stays null, so run later posts a second AUTO_SYNC_ERROR.
        try {
            //01.保存handler;
            mHandler = handler;
            //02.创建套接子
            socket = new DatagramSocket();
            //03.指定ip地址
            hostAddress = InetAddress.getByName(Constant.UDP_PROBE_HOST);

        } catch (UnknownHostException e) {
            log("Cannot find host");
            mHandler.obtainMessage(AutoSyncFile.AUTO_SYNC_ERROR, e.getMessage()).sendToTarget();
            return;
        } catch (SocketException e) {
            log("Can't open socket");
            mHandler.obtainMessage(AutoSyncFile.AUTO_SYNC_ERROR, e.getMessage()).sendToTarget();
            return;
        }
        log("UDP starting");
    }

    @Override
    public void run() {
        try {
            log("UDP send run");
            try {
                // These defaults are sent when the reply leaves out the optional fields: ports "0"
                // and directories "".
                String rtspPort = "0",port = "", photo_dirs = "",video_dirs = "",fir_port = "0";
                int version = 0;
                if(socket == null) {

                    mHandler.obtainMessage(AutoSyncFile.AUTO_SYNC_ERROR,"").sendToTarget();

                }else {
                    //send
                    socket.send(Dgram.toDatagram("jimi", hostAddress, Constant.UDP_PROBE_PORT));

                    //recv data
                    socket.receive(packet);

                    // receive above has no timeout set, so the thread waits until a datagram
                    // arrives. The buffer is 1000 bytes, so a longer reply arrives cut short and
                    // fails JSON parsing.
                    String recStr = Dgram.toString(packet);
                    log(hostAddress + "UDP read =" + recStr);

                    JSONObject reply = new JSONObject(recStr);

                    // "port" is required. A reply without it throws JSONException, which becomes
                    // AUTO_SYNC_ERROR.
                    port = reply.getString("port");
                    version = reply.has("version") ? reply.getInt("version") : 0;
                    // Optional ports are accepted only from newer replies. With version 8 and both
                    // keys present, rtsp_port (needs above 7) is taken, but fir_port (needs above
                    // 8) stays "0" and its flag is false. With no version, both are ignored.
                    if(reply.has("fir_port") && version >8) {
                        fir_port = reply.getString("fir_port");
                        GlobalData.has_support_fir_port = true;
                    }else{
                        GlobalData.has_support_fir_port = false;
                    }
                    if(reply.has("rtsp_port") && version >7){
                        rtspPort = reply.getString("rtsp_port");
                        GlobalData.has_support_rtsp_port = true;
                    }else{
                        GlobalData.has_support_rtsp_port = false;
                    }

                    photo_dirs =  reply.has("photo_dirs") ? reply.getString("photo_dirs") : "";
                    video_dirs =  reply.has("video_dirs") ? reply.getString("video_dirs") : "";

                    // InetAddress.toString gives "hostname/address", and a received packet's
                    // address has an empty hostname. So substring(1) removes the leading slash and
                    // leaves the bare address.
                    String ipAddr = packet.getAddress().toString().substring(1);
                    Log.e("test",ipAddr+"**"+packet.getAddress());
                    Bundle bundle = new Bundle();
                    bundle.putString("ip",ipAddr);
                    bundle.putString("port",port);
                    bundle.putString("rtsp_port",rtspPort);
                    bundle.putString("fir_port",fir_port);
                    bundle.putString("photo_dirs",photo_dirs);
                    bundle.putString("video_dirs",video_dirs);
                    // The Bundle goes in obj, not setData, so receivers must read msg.obj.
                    mHandler.obtainMessage(AutoSyncFile.UDP_COMM_READ,bundle).sendToTarget();
                }
            } catch (JSONException e) {
                mHandler.obtainMessage(AutoSyncFile.AUTO_SYNC_ERROR,e.getMessage()).sendToTarget();
            }
        } catch (IOException e) {
            // Send or receive failures, including the SocketException from stopListen closing the
            // socket during receive, are posted as AUTO_SYNC_ERROR.
            mHandler.obtainMessage(AutoSyncFile.AUTO_SYNC_ERROR, e.getMessage()).sendToTarget();
        }
    }

    //停止监听
    public void stopListen() {
        if(socket !=null){
            socket.close();
            socket = null;
        }

    }

    //private;
    private void log(String message) {
        Log.e(TAG, toString() + "=>" + message);
    }

    //private;
    private void logE(String error) {
        Log.e(TAG, toString() + "=>" + error);
    }


}
