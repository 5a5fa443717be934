/*
 * Builds the login packet, code 1, with a fresh random message id, and encodes the sender id, the
 * token with its byte length, and a fixed connection type.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;
import com.ixdetec.jcore.utils.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 登录协议
 * 
 */
public class LoginMessage extends SocketMessage {

	private String token;

	private int token_len;// 无需传

	public LoginMessage() {
		this.setCode(1);
		// A new UUID for each instance, so every login packet carries its own message id.
		this.setMessage_id(UUID.randomUUID());
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		try {
			// A null token throws NullPointerException out of the method before either field is
			// set.
			token_len = token.getBytes("UTF-8").length;
			this.token = token;
			Logger.i("LoginMessage", "setToken token_len:" + token_len);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte[] getMessageStream() throws IOException {
		// A fixed value, written as the last field of every login packet.
		byte connType = 2;
		byte[] connTypeBuff = BinaryUtil.unsigned8ToBytes(connType);
		
		byte[] tokenBuff = this.token.getBytes("UTF-8");
		// The length comes from the encoded bytes here rather than from token_len, so it matches
		// the token written right after it.
		byte[] tokenLengthBuff = BinaryUtil.unsigned8ToBytes(tokenBuff.length);
		byte[] idBuff = BinaryUtil.unsigned64ToBytes(this.getSender_id());

		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(this.getCode());

		byte[] messageIdBuff = BinaryUtil.getIdAsByte(this.getMessage_id()
				.toString());

		int length = codeBuff.length + messageIdBuff.length + idBuff.length
				+ tokenLengthBuff.length + tokenBuff.length+ connTypeBuff.length;

		// Wire order is code, message id, sender id, token length, token, connection type, even
		// though connType is encoded first above.
		byte[] databuff = BinaryUtil.combine(length, codeBuff, messageIdBuff,
				idBuff, tokenLengthBuff, tokenBuff, connTypeBuff);

		return databuff;
	}

}
