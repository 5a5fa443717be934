/*
 * Keeps one process-wide TCP connection and exchanges length-framed messages over it. init
 * connects on a background thread and posts MSG_SOCKET_STARTED; the handler then takes the
 * streams, starts one reader and one writer thread, and stages a login message. The writer sends a
 * pending login first, then the message queue, then the file queue, framing each as the IDENTITY
 * byte, a length and the payload, and records messages whose code needs a receipt in mSendMap. The
 * reader removes entries when a code 5 frame arrives and resends or fails stale entries when a
 * code 2 frame arrives. Failures go through onSocketError, which reconnects once, with mSocketCode
 * keeping concurrent callers from starting a second connect; closeRoute stops both threads.
 */
package com.ixdetec.jcore.im.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixdetec.jcore.config.ServerUrl;
import com.ixdetec.jcore.im.ICore;
import com.ixdetec.jcore.im.bean.LoginMessage;
import com.ixdetec.jcore.im.bean.ReceiptBean;
import com.ixdetec.jcore.im.bean.ReceiptMessage;
import com.ixdetec.jcore.im.bean.SocketMessage;
import com.ixdetec.jcore.im.util.BinaryUtil;
import com.ixdetec.jcore.manager.SyncTimeManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Socket 通信核心
 * 客户端长连接
 */
public class SocketCore implements ICore {

    private static final String TAG = SocketCore.class.getSimpleName();
    private static final String SOCKET_IP = ServerUrl.SOCKET_SERVER;
    private static final int SOCKET_PORT = ServerUrl.SOCKET_PORT;
    /**
     * what-value posted by init's connect thread once the socket exists.
     */
    private static final int MSG_SOCKET_STARTED = 9;
    /**
     * Written as the first byte of every outgoing frame; the reader drops any frame start that is
     * not this byte.
     */
    private static final int IDENTITY = 0x4D;

    /**
     * Values of mSocketCode: OK once the handler starts the threads, RETRY while a connect is
     * under way, STREAM_ERROR while onSocketError closes the socket, ERROR when a connect failed,
     * and CLOSE after closeRoute. CODE_GET_RECEIPT_MESSAGE is a handler what-value, not a state.
     */
    private static int CODE_SOCKET_OK = 1;
    private static int CODE_SOCKET_STREAM_ERROR = 2;
    private static int CODE_SOCKET_RETRY = 3;
    private static int CODE_SOCKET_ERROR = 4;
    private static int CODE_SOCKET_CLOSE = 5;
    private static int CODE_GET_RECEIPT_MESSAGE = 6;

    /**
     * Eager singleton built at class initialization; the private constructor leaves getInstance as
     * the only way in.
     */
    private static ICore mSocketCore = new SocketCore();

    private LoginMessage mLoginMessage;
    private Socket mSocket = null;
    private InputStream mSocketInputStream;
    private OutputStream mSocketOutputStream;
    private SocketCallBack mSocketCallBack;
    /**
     * Both queues are created by init and set to null by closeRoute; while they are null the add
     * methods queue nothing and the writer loop sends nothing.
     */
    private List<SocketMessage> mSocketMessageQueue;
    private List<SocketMessage> mFileMessageQueue;
    private int mSocketCode;
    /**
     * Codes of sent messages that expect a receipt from the server; the writer only checks
     * membership with contains.
     */
    private static List<Integer> needAddReceiptCodeList = new ArrayList<Integer>();
    /**
     * Messages waiting for a receipt, keyed by message id as text; the writer adds after a
     * successful write and the reader removes on receipt or when retries run out.
     */
    private Map<String, ReceiptBean> mSendMap = new HashMap<String, ReceiptBean>();

    static {//需要加入回执的code
        needAddReceiptCodeList.add(3);
        needAddReceiptCodeList.add(221);
        needAddReceiptCodeList.add(106);
        needAddReceiptCodeList.add(141);
        needAddReceiptCodeList.add(211);
        needAddReceiptCodeList.add(223);
        needAddReceiptCodeList.add(241);
        needAddReceiptCodeList.add(251);
        needAddReceiptCodeList.add(131);
        needAddReceiptCodeList.add(140);
        needAddReceiptCodeList.add(132);
        needAddReceiptCodeList.add(131);
        needAddReceiptCodeList.add(130);
        needAddReceiptCodeList.add(242);
        needAddReceiptCodeList.add(252);
        needAddReceiptCodeList.add(150);
        needAddReceiptCodeList.add(151);
        needAddReceiptCodeList.add(108);
        needAddReceiptCodeList.add(240);
        needAddReceiptCodeList.add(222);
        needAddReceiptCodeList.add(107);
        needAddReceiptCodeList.add(142);
        needAddReceiptCodeList.add(212);
        needAddReceiptCodeList.add(213);
        needAddReceiptCodeList.add(305);
    }

    private boolean mNeedGetMessage = true;
    private boolean mNeedSendMessage = true;
    private Thread mGetMessageThread; //接受线程
    private Thread mSendMessageThread; //发送消息线程
    /**
     * With one retry and a 5000 interval: a message recorded at time 0 and still unanswered when a
     * code 2 frame arrives at 6000 is resent and its retry count set to 1; the next code 2 frame
     * removes it and calls onSendError. Times come from SyncTimeManager.getServerTime.
     */
    private int messageRetryTime = 1;//重试次数
    private int messageReTryInterval = 5 * 1000;//说明：消息重发间隔,定义为5秒

    private SocketCore() {
    }

    public static ICore getInstance() {
        return mSocketCore;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, which
     * is the thread that first initializes this class, so that thread must have a Looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler mSocketHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Logger.i(TAG, "mSocketHandler socketCode:" + mSocketCode + "  msg.what:" + msg.what);
            /**如果是接受回执消息**/
            if (msg.what == CODE_GET_RECEIPT_MESSAGE) {
                SocketMessage socketMsg = (SocketMessage) msg.obj;
                if (socketMsg != null && socketMsg.getMessageCallBack() != null) {
                    socketMsg.getMessageCallBack().onSendSuccess();
                }
            }
            if (msg.what == MSG_SOCKET_STARTED) {
                try {
                    // Flags are set back to true so threads started after closeRoute loop again.
                    mSocketCode = CODE_SOCKET_OK;
                    if (mSocket != null) {
                        mSocketInputStream = mSocket.getInputStream();
                        mSocketOutputStream = mSocket.getOutputStream();
                        mNeedGetMessage = true;
                        mNeedSendMessage = true;
                        // A new reader starts only when the field is null, which is the case at
                        // the first connect and after closeRoute; after onSocketError reconnects,
                        // the existing reader keeps running and picks up the new socket through
                        // mSocket.
                        if (mGetMessageThread == null) {
                            mGetMessageThread = new Thread() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "getMessageThread  run");
                                    getMessage();

                                    super.run();
                                }

                                private void getMessage() {
                                    // 循环; a reader replaced after closeRoute (logout, then a new login) stops
                                    while (mNeedGetMessage && mGetMessageThread == this) {
                                        try {
                                            Log.d(TAG, "--->UN get message start!  ");
                                            // Fetched again on each pass so the reader follows a
                                            // replaced socket; if mSocket is null here the
                                            // NullPointerException goes to the catch below.
                                            mSocketInputStream = mSocket.getInputStream();
                                            DataInputStream dis = new DataInputStream(mSocketInputStream);
                                            // Blocks until a byte arrives; end of stream throws
                                            // EOFException, which goes to the catch below.
                                            int identity = (int) dis.readByte();
                                            //判断是否是自定义协议
                                            if (IDENTITY != identity) {
                                                Log.i(TAG, "get message  IDENTITY error:  " + identity);
                                                continue;
                                            }
                                            //获取数据长度
                                            int length = dis.readInt();
                                            //判断是否是空数据
                                            if (length <= 0) {
                                                Log.i(TAG, "get message  length error:  " + length);
                                                continue;
                                            }
                                            //判断当前长度是否在数据可允许范围,最大90K，超出则断开重连
                                            if (length > (90 * 1000)) {
                                                throw new IOException("get message length error: " + length);
                                            }
                                            byte[] dataByte = new byte[length];
                                            // read may return fewer bytes than requested; the rest
                                            // is read with readFully and copied behind them, e.g.
                                            // length 1000 and realLen 600 gives a 400-byte bf
                                            // copied in at offset 600.
                                            int realLen = dis.read(dataByte);
                                            Logger.i(TAG, "getMessage length:" + length + "realLen :" + length);
                                            if (length > realLen) {
                                                byte[] bf = new byte[length - realLen];
                                                dis.readFully(bf);
                                                System.arraycopy(bf, 0, dataByte, realLen, length - realLen);
                                            }
                                            Logger.i(TAG, "getMessage length:" + length + "realLen :" + length);
                                            // The message code comes from the first two payload
                                            // bytes.
                                            short code = (short) BinaryUtil.from16Unsigned(BinaryUtil.split(dataByte, 0, 1));
                                            Logger.d(TAG, "--->UN getMessage code:" + code);
                                            // A receipt frame is handled here only: it is not
                                            // passed to onMessage, and the continue also skips the
                                            // one-second pause.
                                            if (code == 5) {

                                                ReceiptMessage receiptMessage = ReceiptMessage.parserMessage(dataByte);
                                                Logger.i(TAG, "ReceiptMessage msgid:" + receiptMessage.getMessage_id() + " mSendMap.size:" + getmSendMap().size());
                                                ReceiptBean bean = getmSendMap().remove(receiptMessage.getMessage_id().toString());
                                                if (bean != null) {
                                                    Logger.i(TAG, "ReceiptMessage map msgid:" + bean.getMessage().getMessage_id());
                                                    Message message = new Message();
                                                    message.what = CODE_GET_RECEIPT_MESSAGE;
                                                    message.obj = bean.getMessage();
                                                    mSocketHandler.sendMessage(message);
                                                }
                                                continue;
                                            }


                                            //检查待回执消息，超时则重发
                                            if (code == 2) {
                                                Logger.i(TAG, " mSendMap.size:" + getmSendMap().size());
                                                Set<Map.Entry<String, ReceiptBean>> set = mSendMap.entrySet();
                                                Iterator<Map.Entry<String, ReceiptBean>> iterator = set.iterator();
                                                while (iterator.hasNext()) {
                                                    Map.Entry<String, ReceiptBean> entry = iterator.next();
                                                    ReceiptBean bean = entry.getValue();
                                                    String key = entry.getKey();
                                                    // Removing through the iterator lets the loop drop
                                                    // entries without a ConcurrentModificationException
                                                    // from this iteration.
                                                    if (bean.getReTryTime() >= messageRetryTime) {//重试次数用尽，说明消息发送失败
                                                        if (bean.getMessage().getMessageCallBack() != null) {
                                                            bean.getMessage().getMessageCallBack().onSendError();
                                                        }
                                                        iterator.remove();
                                                        continue;
                                                    }

                                                    // The resend goes to the end of the message queue
                                                    // through addMessageTask, and the entry stays in
                                                    // mSendMap, so its receipt still matches.
                                                    if (SyncTimeManager.getServerTime() - bean.getSendTime() > messageReTryInterval) {
                                                        bean.setSendTime(SyncTimeManager.getServerTime());
                                                        bean.setReTryTime(bean.getReTryTime() + 1);
                                                        entry.setValue(bean);
                                                        addMessageTask(bean.getMessage());
                                                    }
                                                }
                                            }
                                            if (mSocketCallBack != null) {
                                                mSocketCallBack.onMessage(dataByte);
                                            }
                                            // A one-second pause follows every frame passed on to
                                            // onMessage, so at most about one such frame is
                                            // handled per second.
                                            sleep(1000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (mSocketCallBack != null) {
                                                mSocketCallBack.onConnectError();
                                            }
                                            onSocketError();
                                            try {
                                                sleep(5000);
                                            } catch (InterruptedException e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            };
                            mGetMessageThread.start();
                        }

                        if (mSendMessageThread == null) {
                            // The writer follows the same rule as the reader: it is created only
                            // when the field is null and keeps running across reconnects, using
                            // the output stream the handler refreshes.
                            mSendMessageThread = new Thread() {

                                @Override
                                public void run() {
                                    Logger.i(TAG, "  sendMessageThread run");
                                    while (mNeedSendMessage && mSendMessageThread == this) {
                                        if (mSocketMessageQueue != null && mSocket != null && mFileMessageQueue != null) {
                                            SocketMessage socketMessage = null;
                                            // A pending login goes before any queued message; it
                                            // is cleared after its bytes are built and before they
                                            // are written.
                                            if (mLoginMessage != null) {
                                                Logger.i(TAG, "sendLoginMessage real");
                                                socketMessage = mLoginMessage;

                                            } else if (mSocketMessageQueue.size() > 0) {
                                                socketMessage = mSocketMessageQueue.remove(0);
                                            } else if (mFileMessageQueue.size() > 0) {
                                                socketMessage = mFileMessageQueue.remove(0);
                                            } else {
                                                // When nothing is pending the writer checks again
                                                // after one second.
                                                try {
                                                    sleep(1000);
                                                    continue;
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            try {
                                                socketMessage.adapterIds();
                                                Log.i(TAG, "send :" + socketMessage.getTask_id() + "  code:" + socketMessage.getCode());
                                                byte[] baos = socketMessage.getMessageStream();
                                                if (socketMessage instanceof LoginMessage) {
                                                    mLoginMessage = null;
                                                }
                                                //新增IDENTITY用做拆包粘包标识,1 byte
                                                byte[] identityBuff = BinaryUtil.unsigned8ToBytes((byte) IDENTITY);
                                                //依次加入数据长度映射byte[]和字节byte[]
                                                byte[] lenBuff = BinaryUtil.unsigned32ToBytes(baos.length);
                                                int lenTotal = identityBuff.length + lenBuff.length + baos.length;
                                                // The frame is the IDENTITY byte, then the length
                                                // bytes, then the payload; lenTotal is the sum of
                                                // the three array lengths.
                                                byte[] dataAll = BinaryUtil.combine(lenTotal, identityBuff, lenBuff, baos);

                                                mSocketOutputStream.write(dataAll);
                                                mSocketOutputStream.flush();

                                                // A message is recorded only after the write and
                                                // flush succeed, and one whose id is already
                                                // recorded keeps its existing entry, so a resend
                                                // does not reset its retry count.
                                                if (needAddReceiptCode(socketMessage)) {
                                                    Logger.i(TAG, "needAddReceiptCode code:" + socketMessage.getCode() + " id:" + socketMessage.getMessage_id());
                                                    ReceiptBean bean = new ReceiptBean();
                                                    bean.setSendTime(SyncTimeManager.getServerTime());
                                                    bean.setMessage(socketMessage);
                                                    getmSendMap().put(socketMessage.getMessage_id().toString(), bean);
                                                }

                                                if (mSocketCallBack != null) {
                                                    mSocketCallBack.onSendMessage(socketMessage);
                                                }

                                                // A 100 ms pause separates consecutive sends.
                                                sleep(100);

                                            } catch (Exception e1) {
                                                if (mSocketCallBack != null) {
                                                    mSocketCallBack.onConnectError();
                                                }
                                                synchronized (mSocketMessageQueue) {
                                                    mSocketMessageQueue.add(0, socketMessage);
                                                }
                                                onSocketError();
                                                try {
                                                    sleep(5000);
                                                } catch (InterruptedException e2) {
                                                    e2.printStackTrace();
                                                }

                                                e1.printStackTrace();
                                            }
                                        }

                                    }
                                }

                                // True only for codes in needAddReceiptCodeList whose message id
                                // is not already waiting in mSendMap.
                                private boolean needAddReceiptCode(SocketMessage msg) {
                                    return needAddReceiptCodeList.contains(msg.getCode()) && !mSendMap.containsKey(msg.getMessage_id().toString());
                                }
                            };
                            mSendMessageThread.start();
                        }
                        // Stages the login last; the writer picks it up before any queued message
                        // on its next pass.
                        sendLoginMessage(UserInfoManager.getInstance().getId() + "");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void init() {
        // Set first so that addMessageTask, addFileMessage and onSocketError do not start a second
        // connect while this one runs.
        mSocketCode = CODE_SOCKET_RETRY;
        // Queues are created only when missing, so messages queued before a reconnect are kept.
        if (mSocketMessageQueue == null) {
            mSocketMessageQueue = Collections.synchronizedList(new LinkedList<SocketMessage>());
        }
        if (mFileMessageQueue == null) {
            mFileMessageQueue = Collections.synchronizedList(new LinkedList<SocketMessage>());
        }

        new Thread() {
            @Override
            public void run() {
                Log.i(TAG, "init() run");
                try {
                    // The Socket constructor blocks until connected or throws, which is why it
                    // runs off the caller's thread.
                    mSocket = new Socket(SOCKET_IP, SOCKET_PORT);

                    if (mSocketCallBack != null) {
                        mSocketCallBack.onConnected();
                    }
                    if (mSocket != null) {
                        // Stream setup and thread start are handed to the handler thread.
                        mSocketHandler.sendEmptyMessage(MSG_SOCKET_STARTED);
                    }
                    Log.i(TAG, "init() new");
                } catch (Exception e) {
                    if (mSocketCallBack != null) {
                        mSocketCallBack.onConnectError();
                    }
                    // With mSocket null and the state no longer RETRY, the next addMessageTask or
                    // addFileMessage call starts a new connect.
                    mSocketCode = CODE_SOCKET_ERROR;
                    e.printStackTrace();
                }
            }
        }.start();

        Log.i(TAG, TAG + " init");
    }

    @Override
    public void closeRoute() {
        try {
            if (mSocket != null) {
                synchronized (mSocket) {
                    // marked closed before the close wakes the reader, so its error does not reconnect
                    mSocketCode = CODE_SOCKET_CLOSE;
                    mGetMessageThread = null;
                    mSendMessageThread = null;
                    mNeedGetMessage = false;
                    mNeedSendMessage = false;
                    mSocket.close();
                    mSocket = null;
                    mFileMessageQueue = null;
                    mSocketMessageQueue = null;
                    Logger.i(TAG, "closeSocket");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so when reader and writer fail together only the first reconnects: it leaves
     * the state at RETRY, and the second caller sees RETRY and does nothing. A CLOSE state from
     * closeRoute also blocks reconnecting.
     */
    private synchronized void onSocketError() {
        try {
            if (CODE_SOCKET_RETRY != mSocketCode && CODE_SOCKET_CLOSE != mSocketCode) {
                if (mSocket != null) {
                    mSocketCode = CODE_SOCKET_STREAM_ERROR;
                    mSocket.close();
                }
                mSocket = null;
                mSocketCode = CODE_SOCKET_RETRY;
                init();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addMessageTask(SocketMessage socketMessage) {
        Logger.i(TAG, "addMessageTask mSocket = " + mSocket + " SocketMessage = " + socketMessage);
        // no second connect while one is under way (init marks it CODE_SOCKET_RETRY)
        if ((mSocket == null && CODE_SOCKET_RETRY != mSocketCode) || CODE_SOCKET_STREAM_ERROR == mSocketCode) {
            mSocketCode = CODE_SOCKET_RETRY;
            init();
        }
        if (mSocketMessageQueue != null) {
            mSocketMessageQueue.add(socketMessage);
        }
    }

    @Override
    public void addFileMessage(SocketMessage fileUpLoadMessage) {
        Logger.i(TAG, "addFileMessage mSocket = " + mSocket + " FileUpLoadMessage = " + fileUpLoadMessage);
        // no second connect while one is under way (init marks it CODE_SOCKET_RETRY)
        if ((mSocket == null && CODE_SOCKET_RETRY != mSocketCode) || CODE_SOCKET_STREAM_ERROR == mSocketCode) {
            mSocketCode = CODE_SOCKET_RETRY;
            init();
        }
        // Same reconnect rule as addMessageTask; file messages are sent only when no login is
        // pending and the message queue is empty.
        if (mFileMessageQueue != null) {
            mFileMessageQueue.add(fileUpLoadMessage);
        }
    }

    /**
     * 登录通讯管道
     */
    private void sendLoginMessage(String userId) {

        // Without a token no login is staged and the writer sends queued messages directly.
        String token = UserInfoManager.getInstance().getToken();
        Logger.i(TAG, "sendLoginMessage hasToken:" + (token != null));
        if (token != null) {
            mLoginMessage = new LoginMessage();
            // userId must parse as a long, or Long.parseLong throws NumberFormatException.
            mLoginMessage.setSender_id(Long.parseLong(userId));
            mLoginMessage.setToken(token);
        }


    }


    @Override
    public void setRouteCallBack(SocketCallBack socketCallBack) {
        mSocketCallBack = socketCallBack;
    }

    @Override
    public boolean isNeedGetMessage() {

        return mNeedGetMessage;
    }

    @Override
    public void setNeedGetMessage(boolean needGetMessage) {
        // Setting false ends the reader loop at its next check; setting true does not restart a
        // reader that has already stopped.
        mNeedGetMessage = needGetMessage;
    }

    @Override
    public boolean isNeedSendMessage() {
        return mNeedSendMessage;
    }

    @Override
    public void setNeedSendMessage(boolean needSendMessage) {
        // Setting false ends the writer loop at its next check; setting true does not restart a
        // writer that has already stopped.
        mNeedSendMessage = needSendMessage;
    }

    /**
     * Socket CallBack 接口
     */
    public interface SocketCallBack {
        /**
         * 管道连接时回调
         */
        void onConnected();

        /**
         * 接收到Message
         *
         * @param data
         */
        void onMessage(byte[] data) throws IOException;

        /**
         * 发送消息调用
         *
         * @param message
         */
        void onSendMessage(SocketMessage message);

        /**
         * 网络连接错误时调用
         */
        void onConnectError();
    }


    /**
     * Returns the live map that the reader and writer threads also use.
     */
    public Map<String, ReceiptBean> getmSendMap() {
        return mSendMap;
    }

    /**
     * Replaces the map the threads use from their next access on; entries in the old map are no
     * longer tracked.
     */
    public void setmSendMap(Map<String, ReceiptBean> mSendMap) {
        this.mSendMap = mSendMap;
    }

}
