/*
 * Keeps one TCP connection to the server of a connection entity and cuts the incoming byte stream
 * into packets for a listener. run() probes the local endpoint for two seconds and otherwise uses
 * the remote one. It then connects, queues a login once per start, and polls the socket byte by
 * byte through a header state machine until a packet is whole. sendMessageSync writes on the same
 * socket from the caller's thread, and stopClient() closes it and clears the flag that ends the
 * read loop.
 */
package com.oblerio.v7.api;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;
import com.oblerio.v7.utils.UtilsDialogs;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TCPClient {

    private final static String TAG = "TCPClient";
    private PrintWriter mBufferOut;
    private OnMessageReceived mMessageListener = null;
    /**
     * The loop in run() reads it and closeSocket() clears it from another thread, hence volatile;
     * it turns true only after a connect succeeds.
     */
    private volatile boolean isRunning;
    private volatile Socket socket;
    private final Activity mContext;
    /**
     * Each constructor overwrites it and stopClient() clears it, so getInstance() gives null after
     * a stop until a new client is built.
     */
    private static TCPClient mInstance;
    private ConnectionEntity mConnectionEntity;



    public TCPClient(OnMessageReceived listener, Activity context) {
        mMessageListener = listener;
        mContext = context;
        isRunning = false;
        mInstance = this;
    }

    public static TCPClient getInstance() {
        return mInstance;
    }

    /**
     * Sends nothing when the socket is not connected; a write failure is logged and shows the
     * connection error dialog instead of propagating.
     */
    public void sendMessageSync(byte[] message) {

        if (socket.isConnected()) {
            try {
                //send message
                socket.getOutputStream().write(message, 0, message.length);
                socket.getOutputStream().flush();
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                UtilsDialogs.showDialogConnectionError(mContext);
            }
        }
    }

    public boolean isConnected() {
        return isRunning;
    }


    /**
     * The socket closes first so the read loop ends; the listener is then dropped, so a packet
     * completed afterwards is not delivered.
     */
    public void stopClient() {
        closeSocket();
        if (mBufferOut != null) {
            mBufferOut.flush();
            mBufferOut.close();
        }
        mMessageListener = null;
        mBufferOut = null;
        mInstance = null;
    }

    private void closeSocket() {
        isRunning = false;
        // The field becomes null only if both closes succeed; on an IOException it still holds the
        // socket.
        if (socket != null && socket.isConnected()) {
            try {
                socket.getInputStream().close();
                socket.close();
                socket = null;
            }

            catch (IOException e) {
                Log.e(TAG, e.toString());

            }
        }
    }

    /**
     * The local endpoint is probed only when both its address and port are set, so an empty local
     * address or port 0 goes straight to the remote one. Null comes back only when building the
     * address throws, for example for a port outside 0..65535.
     */
    private InetSocketAddress getInetSocketAddress() {

        boolean isReachable = false;

        String serverIPRemote = mConnectionEntity.getIPAddressRemote();
        int serverPortRemote = mConnectionEntity.getPortRemote();

        String serverIPLocal = mConnectionEntity.getIPAddressLocal();
        int serverPortLocal = mConnectionEntity.getPortLocal();

        try {
            if (!serverIPLocal.isEmpty() && serverPortLocal!=0)
                isReachable = isReachable(serverIPLocal, serverPortLocal, 2000);

            if (isReachable)
                return new InetSocketAddress(serverIPLocal, serverPortLocal);
            else
                return new InetSocketAddress(serverIPRemote, serverPortRemote);

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Uses a separate throwaway socket, not the field; any IOException, a timeout included, counts
     * as unreachable.
     */
    private boolean isReachable(String serverIP, int serverPort, int timeOut) {
        try {
            Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(serverIP, serverPort);
            socket.connect(socketAddress, timeOut);
            socket.close();
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * Blocks for the life of the connection and does network work, which Android refuses on the
     * main thread; it returns when the flag clears or a caught exception ends it.
     */
    public void run(ConnectionEntity mConnectionEntity) {

        this.mConnectionEntity = mConnectionEntity;
        try {

            InetSocketAddress inetSocketAddress = getInetSocketAddress();
            AppControlPro.getApp().setCurrentConnection(mConnectionEntity);

            // An existing open socket is reused; a new one is made when there is none, it was
            // closed, or an earlier connect on it failed.
            if (socket == null || socket.isClosed() || !socket.isConnected()) {
                socket = new Socket();
                // No timeout is given; a null address from getInetSocketAddress makes connect
                // throw IllegalArgumentException, which is handled below.
                socket.connect(inetSocketAddress);
            }


            // The login is queued only when the flag is not already set, and runs 200 ms later on
            // the main looper.
            if (!isRunning) {
                Handler handler = new Handler(AppControlPro.getApp().getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_LOGIN));
                    }
                }, 200);
            }

            isRunning = true;

            //parser state for the packet header 'V' 'T' 'P' '<', kept while no data is available, so
            //a packet that arrives in parts is read on when the rest comes
            int index = 1;
            int tIndex = 0;
            int commandIndex = 0;
            int packetLengthIndex = 0;
            int packetEndIndex = -1;
            int pIndex = 0;
            int ltIndex = 0;

            byte[] chOut = new byte[1];
            List<Byte> bytesPacket = new ArrayList<>();

            //in this while the client listens for the messages sent by the server
            while (isRunning) {

                // Drains only the bytes available now, then breaks to the outer loop, which spins
                // again while the flag holds; waiting is a busy poll, not a blocking read.
                while (true) {
                    // Read once: stopClient() may null the field from another thread.
                    Socket readSocket = socket;
                    if (readSocket == null || readSocket.isClosed())
                        break;

                    if (readSocket.getInputStream().available() <= 0)
                        break;


                    readSocket.getInputStream().read(chOut, 0, 1);

                    // A header byte is taken only while the step before it has armed its flag; a
                    // byte that matches no armed step before the length is known falls through and
                    // is dropped.
                    if (chOut[0] == 'V' && index == 1) {
                        bytesPacket.add(Byte.valueOf(chOut[0]));
                        tIndex = 1;
                        index = 0;
                        continue;
                    }

                    if (chOut[0] == 'T' && tIndex == 1) {
                        bytesPacket.add(Byte.valueOf(chOut[0]));
                        pIndex = 1;
                        tIndex = 0;
                        continue;
                    }

                    if (chOut[0] == 'P' && pIndex == 1) {
                        bytesPacket.add(Byte.valueOf(chOut[0]));
                        ltIndex = 1;
                        pIndex = 0;
                        continue;
                    }

                    if (chOut[0] == '<' && ltIndex == 1) {
                        bytesPacket.add(Byte.valueOf(chOut[0]));
                        commandIndex = 1;
                        ltIndex = 0;
                        continue;
                    }

                    if (commandIndex == 1) {
                        bytesPacket.add(Byte.valueOf(chOut[0]));
                        packetLengthIndex = 1;
                        commandIndex = 0;
                        continue;
                    }

                    //PACKET LENGTH - unsigned char
                    if (packetLengthIndex == 1) {
                        bytesPacket.add(Byte.valueOf(chOut[0]));
                        // Masked to 0..255, so 0xC8 counts as 200 rather than -56.
                        packetEndIndex = chOut[0] & 0xff;
                        packetLengthIndex = 0;
                        continue;
                    }

                    if (packetEndIndex != -1) {
                        // The header is six bytes. For length 3, bytes are added while the list
                        // holds fewer than 8, and the ninth byte closes the packet. Lengths 0 and
                        // 1 both end after one body byte.
                        if (bytesPacket.size() < 5 + packetEndIndex) {
                            bytesPacket.add(Byte.valueOf(chOut[0]));
                            continue;
                        } else {
                            bytesPacket.add(Byte.valueOf(chOut[0]));

                            // The buffer's position is left at its end, so a reader needs absolute
                            // gets or a rewind.
                            ByteBuffer bb = ByteBuffer.allocate(bytesPacket.size());
                            for (int i = 0; i < bytesPacket.size(); i++) {
                                bb.put(bytesPacket.get(i));
                            }

                            if (mMessageListener != null) {
                                bytesPacket = new ArrayList<>();
                                mMessageListener.messageReceived(bb);

                                index = 1;
                                tIndex = 0;
                                commandIndex = 0;
                                packetLengthIndex = 0;
                                packetEndIndex = -1;
                                pIndex = 0;
                                ltIndex = 0;
                                chOut = new byte[1];

                                continue;
                            }
                        }
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // The socket is not closed here; only the loop flag is cleared and the error dialog is
            // shown, also when no address could be built (getInetSocketAddress returned null). A
            // socket that stopClient() closed under the read loop is no error and shows nothing.
            Log.e(TAG, "C: Error", e);
            Socket failedSocket = socket;
            // Example: a refused first connect leaves the flag false but the new socket
            // unconnected, so the dialog shows; after stopClient() the field is null and the flag
            // false, so nothing shows.
            if (isRunning || failedSocket != null && !failedSocket.isConnected())
                UtilsDialogs.showDialogConnectionError(mContext);
            isRunning = false;
        }

    }

    /**
     * Called on the thread running run() with each whole packet, header included.
     */
    public interface OnMessageReceived {
        void messageReceived(ByteBuffer message);
    }
}
