/*
 * Serializes a heartbeat whose frame is its code alone, set once by the constructor.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;

/**
 * 心跳包：code 2，只有 2 字节的消息码，没有消息体。客户端收到服务器的心跳后回一个。
 */
public class BreathMessage extends SocketMessage {

	public BreathMessage() {
		super();
		setCode(2);
	}

	@Override
	public byte[] getMessageStream() throws IOException {
		// Two big-endian bytes, so code 2 gives 0x00 0x02.
		return BinaryUtil.unsigned16ToBytes(getCode());
	}

	@Override
	public String toString() {
		return "BreathMessage [code=" + getCode() + "]";
	}
}
