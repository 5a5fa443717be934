/*
 * Abstract base for a chat message sent over a socket, holding sender and receiver ids and names,
 * a code, a UUID and an optional send callback. Setting a sender or receiver name also records its
 * UTF-8 byte length. Each subclass supplies its own byte form through getMessageStream. Every
 * instance gets an increasing task id from a static counter when it is constructed.
 */
package com.ixdetec.android.ui.activity._chat.tools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public abstract class SocketMessage {

	
	/**
	 * Shared by all instances and incremented in each constructor, so the first message built gets
	 * 1, the next 2, and so on.
	 */
	private static  int task_id=0;
	/**
	 * Fixed at construction, so a message keeps its id even as later messages raise the shared
	 * counter.
	 */
	private final int mTask_id;

	public SocketMessage(){
		task_id++;
		mTask_id = task_id;
	}
	
	public int getTask_id(){
		return mTask_id;
	}

	public static final String CHAREST = "UTF-8";
	private static final String TAG = "SocketMessage";
	private int code;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	private MessageCallBack mMessageCallBack;
	public void setMessageCallBack(MessageCallBack l){
		mMessageCallBack = l;
	}
	
	public MessageCallBack getMessageCallBack(){
		return mMessageCallBack;
		
	}
	
	private int sender_name_len;
	public int getSender_name_len() {
		return sender_name_len;
	}
	/**
	 * Sets the length on its own, so it can differ from the stored name; setSender_name keeps the
	 * two consistent.
	 */
	public void setSender_name_len(int sender_name_len) {
		this.sender_name_len = sender_name_len;
	}

	public String getSender_name() {
		return sender_name;
	}
	public void setSender_name(String sender_name) {
		try {
			// The length is the UTF-8 byte count, not the character count: a two-character CJK
			// name gives 6. If encoding throws, neither field changes.
			this.sender_name_len = sender_name.getBytes(CHAREST).length;
			this.sender_name = sender_name;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	private String sender_name;
	private long sender_id;
	
	public long getReceiver_id() {
		return receiver_id;
	}
	public void setReceiver_id(long receiver_id) {
		this.receiver_id = receiver_id;
	}
	public int getReceiver_name_len() {
		return receiver_name_len;
	}
	public void setReceiver_name_len(int receiver_name_len) {
		this.receiver_name_len = receiver_name_len;
	}
	public String getReceiver_name() {
		return receiver_name;
	}
	public void setReceiver_name(String receiver_name) {
		try {
			// Same rule as the sender name: the byte count in UTF-8, and both fields stay
			// unchanged on failure.
			this.receiver_name_len = receiver_name.getBytes("utf-8").length;
			this.receiver_name = receiver_name;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	private long receiver_id;
	private int receiver_name_len;
	private String receiver_name;
	
	/**
	 * Each subclass serializes itself into the bytes to send and may throw IOException while
	 * building them.
	 */
	public abstract byte[] getMessageStream() throws IOException;
	
	public long getSender_id() {
		return sender_id;
	}
	public void setSender_id(long id) {
		sender_id = id;
	}
	@Override
	public String toString() {
		return "SocketMessage [code=" + code + ", sender_id=" + sender_id
				+ ", sender_name=" + sender_name + ", receiver_id="
				+ receiver_id + ", receiver_name=" + receiver_name + "]";
	}
	public interface MessageCallBack{
		void onSendSuccess();
		void onSendError();
		void onProgress(long progress , long total);
	}
	public UUID getMessage_id() {
		return message_id;
	}
	public void setMessage_id(UUID id) {
		this.message_id = id;
	}
	private UUID message_id;
	
}
