package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;
import java.util.UUID;

/**
 * WebRTC candidate, code 232. Layout (as PaserDataUtil.parserCandidate reads it): code(2), message
 * id(16), sender id(8), receiver id(8), session id(4), candidate length(2) and UTF-8 bytes. Each
 * instance gets a fresh random message id.
 */
public class CandidateMessage extends SocketMessage {

	private int session_id;
	private String candidate;

	public CandidateMessage() {
		super();
		setCode(232);
		/**生成随机ID**/
		setMessage_id(UUID.randomUUID());
	}

	@Override
	public byte[] getMessageStream() throws IOException {
		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(getCode());
		byte[] messageIdBuff = BinaryUtil.getIdAsByte(getMessage_id().toString());
		byte[] sIdBuff = BinaryUtil.unsigned64ToBytes(getSender_id());
		byte[] rIdBuff = BinaryUtil.unsigned64ToBytes(getReceiver_id());
		byte[] sessionIdBuff = BinaryUtil.unsigned32ToBytes(session_id);
		// candidate must be set before sending.
		byte[] candidateBuff = candidate.getBytes(CHAREST);
		byte[] candidateLenBuff = BinaryUtil.unsigned16ToBytes(candidateBuff.length);

		int length = codeBuff.length + messageIdBuff.length + sIdBuff.length + rIdBuff.length
				+ sessionIdBuff.length + candidateLenBuff.length + candidateBuff.length;
		return BinaryUtil.combine(length, codeBuff, messageIdBuff, sIdBuff, rIdBuff, sessionIdBuff,
				candidateLenBuff, candidateBuff);
	}

	public int getSession_id() {
		return session_id;
	}

	public void setSession_id(int session_id) {
		this.session_id = session_id;
	}

	public String getCandidate() {
		return candidate;
	}

	public void setCandidate(String candidate) {
		this.candidate = candidate;
	}

	@Override
	public String toString() {
		return "CandidateMessage [session_id=" + session_id + ", candidate=" + candidate + "]    "
				+ super.toString();
	}
}
