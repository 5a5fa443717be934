/*
 * Base type for the IM messages: it holds the header fields the frames share (code, message ID,
 * sender and receiver IDs and names), a send time and an optional callback, and leaves the byte
 * layout to each subclass's getMessageStream. Each instance takes a process-wide task number from
 * a class-locked counter at construction. The name setters cache each name's UTF-8 byte length
 * alongside the name.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.utils.GeneralUtils;
import com.ixdetec.jcore.utils.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public abstract class SocketMessage {
    private static final String TAG = "SocketMessage";
    /**
     * Charset name subclasses use to encode names and text; setReceiver_name spells it "utf-8",
     * which Java charset lookup treats as the same charset.
     */
    public static final String CHAREST = "UTF-8";

    /**
     * Shared by all instances and changed only under the SocketMessage class lock in the
     * constructor.
     */
    private static int task_id = 0;
    private final int mTask_id;
    // 消息码 2byte
    private int code;
    private MessageCallBack mMessageCallBack;
    private long send_time;
    /**
     * Null until set; only some subclasses assign a random UUID in their constructor.
     */
    private UUID message_id;
    // 发送者ID 8byte
    private long sender_id;
    // 发送者昵称长度 1byte
    private int sender_name_len;
    // 发送者昵称
    private String sender_name;

    // 接收者ID 8byte
    private long receiver_id;
    // 接受者昵称长度 1byte
    private int receiver_name_len;
    // 接受者昵称
    private String receiver_name;

    public SocketMessage() {
        // Each construction increases the shared count, and this instance keeps the value it
        // took, which getTask_id returns.
        synchronized (SocketMessage.class) {
            mTask_id = ++task_id;
        }
    }

    public int getTask_id() {
        return mTask_id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessageCallBack(MessageCallBack l) {
        mMessageCallBack = l;
    }

    public MessageCallBack getMessageCallBack() {
        return mMessageCallBack;
    }

    public int getSender_name_len() {
        return sender_name_len;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        // A null name is ignored, leaving any earlier name and length in place.
        if (null != sender_name) {
            try {
                this.sender_name_len = sender_name.getBytes(CHAREST).length;
                this.sender_name = sender_name;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public long getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(long receiver_id) {
        // Logs every assignment, including the one made by WaitRequestMessage.parserMessage.
        Logger.i("socketMessage", "setReceiver_id receiver_id:" + receiver_id);
        this.receiver_id = receiver_id;
    }

    public int getReceiver_name_len() {
        return receiver_name_len;
    }

    /**
     * Sets the cached length alone; a later setReceiver_name overwrites it with the encoded length
     * of the new name.
     */
    public void setReceiver_name_len(int receiver_name_len) {
        this.receiver_name_len = receiver_name_len;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        if (null != receiver_name) {
            try {
                this.receiver_name_len = receiver_name.getBytes("utf-8").length;
                this.receiver_name = receiver_name;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public long getSender_id() {
        return sender_id;
    }

    public void setSender_id(long sender_id) {
        this.sender_id = sender_id;
    }

    public void adapterIds() {
        // Replaces both IDs in place with GeneralUtils' results, so calling it twice passes them
        // through the mapping twice; reAdapterIds runs the counterpart mapping.
        this.receiver_id = GeneralUtils.adaptiveIds(receiver_id);
        this.sender_id = GeneralUtils.adaptiveIds(sender_id);
    }

    public void reAdapterIds() {
        this.receiver_id = GeneralUtils.reAdaptiveIds(receiver_id);
        this.sender_id = GeneralUtils.reAdaptiveIds(sender_id);
    }

    public abstract byte[] getMessageStream() throws IOException;

    /**
     * Stored per message by setMessageCallBack; nothing in this class calls its methods.
     */
    public static interface MessageCallBack {

        public void onSendError();

        public void onSendSuccess();

        public void onProgress(long total, long allTotal);
    }

    @Override
    public String toString() {
        return "SocketMessage [code=" + code + ",  id:" + message_id + " sender_id="
                + sender_id + ", sender_name_len=" + sender_name_len
                + ", sender_name=" + sender_name + ", receiver_id=" + receiver_id
                + ", receiver_name_len=" + receiver_name_len + ", receiver_name="
                + receiver_name + ", mMessageCallBack=" + mMessageCallBack + "]";
    }

    public UUID getMessage_id() {
        return message_id;
    }

    public void setMessage_id(UUID message_id) {
        this.message_id = message_id;
    }

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long time) {
        this.send_time = time;
    }

}
