/*
 * Holds one sent SocketMessage together with the time it was sent and a retry count, as plain
 * getters and setters with no logic of its own.
 */
package com.ixdetec.jcore.im.bean;

public class ReceiptBean {
	
	private SocketMessage message;
	private long sendTime ;
	private int reTryTime ;
	
	public SocketMessage getMessage() {
		return message;
	}
	public void setMessage(SocketMessage message) {
		this.message = message;
	}
	public long getSendTime() {
		return sendTime;
	}
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	public int getReTryTime() {
		return reTryTime;
	}
	public void setReTryTime(int reTryTime) {
		this.reTryTime = reTryTime;
	}
	@Override
	public String toString() {
		return "ReceiptBean [message=" + message + ", sendTime=" + sendTime
				+ ", reTryTime=" + reTryTime + "]";
	}

}
