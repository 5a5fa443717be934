/*
 * Opens a non-blocking socket channel to the configured server on a new thread and runs a selector
 * loop that finishes the connection and logs any text the server sends. The queue, route, callback
 * and flag methods here are empty or return false, so only init has any effect. Both byte buffers
 * are static and shared by every instance and every thread that init starts.
 */
package com.ixdetec.jcore.im.core;

import com.ixdetec.jcore.config.ServerUrl;
import com.ixdetec.jcore.im.ICore;
import com.ixdetec.jcore.im.bean.SocketMessage;
import com.ixdetec.jcore.utils.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

public class NioCore implements ICore {

    private static final String TAG = "NioCore";
    private static int flag = 0;


    /**
     * Sizes both buffers at 4096 bytes, so one read takes at most that many bytes.
     */
    private  static int BLOCK = 4096;
    //发送和接受数据缓冲区
    private static ByteBuffer sendbuffer = ByteBuffer.allocate(BLOCK);
    private static ByteBuffer receivebuffer = ByteBuffer.allocate(BLOCK);
    /**
     * Built once when the class loads; the InetSocketAddress constructor tries to resolve the host
     * name at that time.
     */
    private static final InetSocketAddress SERVER_ADDRESS = new InetSocketAddress(ServerUrl.SOCKET_SERVER, ServerUrl.SOCKET_PORT);

    @Override
    public void addMessageTask(SocketMessage socketMessage) {

    }

    @Override
    public void addFileMessage(SocketMessage fileUpLoadMessage) {

    }

    @Override
    public void init() {

        // Each call to init starts another thread with its own channel and selector.
        new Thread(){
            @Override
            public void run() {
                super.run();
                SocketChannel socketChannel = null;
                Selector selector = null;
                try {
                    socketChannel = SocketChannel.open();
                    socketChannel.configureBlocking(false);
                    selector = Selector.open();
                    /**注册通道 并且指定关注事件 **/
                    socketChannel.register(selector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                    socketChannel.connect(SERVER_ADDRESS);
                    // The loop ends once the channel closes, which happens when the server reaches
                    // end of stream in the read branch.
                    while (socketChannel.isOpen()) {
                        // Blocks until at least one registered key is ready.
                        selector.select();
                        /**返回此选择器的已选择键集(获取准备就绪的通道)。 **/
                        Set<SelectionKey> selectionKeys = selector.selectedKeys();
                        /**轮询查看所有的通道 **/
                        for (Iterator<SelectionKey> iterator = selectionKeys.iterator(); iterator.hasNext(); ) {
                            SelectionKey selectionKey =  iterator.next();
                            // The selector never clears its selected set, so without this removal
                            // the same key would be handled again on the next pass.
                            iterator.remove();
                            if (selectionKey.isConnectable()) {
                                // finishConnect returns false while the connection is still
                                // pending; the key keeps its interest and a later select tries
                                // again.
                                if (socketChannel.finishConnect()) {
                                    // From here interest is OP_READ only, so later selects report
                                    // only readable keys.
                                    selectionKey.interestOps(SelectionKey.OP_READ);
                                    Logger.i(TAG,"client connect");
                                }
                            }
                            //读取服务器发送来的数据到缓冲区中
                            else if (selectionKey.isReadable()) {
                                SocketChannel client= (SocketChannel)selectionKey.channel();
                                // Resets position to 0 and limit to 4096 so each read fills the
                                // buffer from the start.
                                receivebuffer.clear();
                                int count = client.read(receivebuffer);
                                if (count > 0) {
                                    // Decodes only the count bytes just read, with the platform
                                    // default charset.
                                    String receiveText = new String(receivebuffer.array(), 0, count);
                                    Logger.i(TAG,"客户端接受服务器端数据--:" + receiveText);
                                } else if (count < 0) {
                                    // A count of -1 means the server closed its side; closing the
                                    // channel ends the while loop.
                                    client.close();
                                }
                            }
                            //向服务器端发送数据
                            else if (selectionKey.isWritable()) {
                                sendbuffer.clear();
                                SocketChannel client = (SocketChannel) selectionKey.channel();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Selector and channel are closed in separate try blocks so a failure closing
                    // one does not skip the other.
                    try {
                        if (selector != null) selector.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (socketChannel != null) socketChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void closeRoute() {

    }

    @Override
    public void setRouteCallBack(SocketCore.SocketCallBack socketCallBack) {

    }

    @Override
    public boolean isNeedGetMessage() {
        return false;
    }

    @Override
    public void setNeedGetMessage(boolean needGetMessage) {

    }

    @Override
    public boolean isNeedSendMessage() {
        return false;
    }

    @Override
    public void setNeedSendMessage(boolean needSendMessage) {

    }
}
