/*
 * Builds a text chat frame under code 3 with a fresh random message ID: header fields from
 * SocketMessage followed by the UTF-8 text. setData caches the text's byte length in data_len,
 * while getMessageStream re-encodes the text and writes the length it measures then.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class TextMessage extends SocketMessage {

	//文本消息的长度
	private long data_len ;
	//文本消息的内容
	private String data ;
	
	public TextMessage() {
		setCode(3);
		/**生成随机ID**/
		setMessage_id(UUID.randomUUID());
	}

	@Override
	public String toString() {
		return "TextMessage [code=" + getCode() + ",  id:" + getMessage_id() + "   sender_id="
				+ getSender_id() + ", sender_name_len=" + getSender_name_len()
				+ ", sender_name=" + getSender_name() + ", receiver_id=" + getReceiver_id()
				+ ", receiver_name_len=" + getReceiver_name_len() + ", receiver_name="
				+ getReceiver_name() + ", data_len=" + data_len + ", data="
				+ data + "]";
	}

	
	@Override
	public byte[] getMessageStream() throws IOException {
		// data and both names must be set before this call; a null one makes getBytes throw
		// NullPointerException.
		String content = data ;
		byte[] messageIdBuff = BinaryUtil.getIdAsByte(getMessage_id().toString());
		byte[] dataBuff = content.getBytes(CHAREST);
		// Length is measured here, not taken from data_len; for example "héllo" encodes to 6 bytes
		// because é takes two in UTF-8, so the prefix holds 6, not 5.
		byte[] dataLengthBuff = BinaryUtil.unsigned16ToBytes(dataBuff.length);
		
		String rName = getReceiver_name() ;
		byte[] rNameBuff = rName.getBytes(CHAREST);
		byte[] rNameLengthBuff = BinaryUtil.unsigned8ToBytes(rNameBuff.length);
		byte[] rIdBuff = BinaryUtil.unsigned64ToBytes(getReceiver_id());
		
		String sName = getSender_name() ;
		byte[] sNameBuff = sName.getBytes(CHAREST);
		byte[] sNameLengthBuff = BinaryUtil.unsigned8ToBytes(sNameBuff.length);
		byte[] sIdBuff = BinaryUtil.unsigned64ToBytes(getSender_id());
		
		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(getCode());
		
		int length = codeBuff.length + messageIdBuff.length+ sIdBuff.length + sNameLengthBuff.length +sNameBuff.length+ rIdBuff.length +rNameLengthBuff.length +rNameBuff.length + dataLengthBuff.length + dataBuff.length ;
		// Parts are encoded back to front above but joined front to back here: code, ID, sender,
		// receiver, then text.
		byte[] obj = BinaryUtil.combine(length, codeBuff,messageIdBuff, sIdBuff,sNameLengthBuff,sNameBuff,rIdBuff,rNameLengthBuff,rNameBuff,dataLengthBuff,dataBuff);
		return obj;
	}


	public long getData_len() {
		return data_len;
	}

	public void setData_len(long data_len) {
		this.data_len = data_len;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		// A null text is ignored, leaving the previous text and data_len.
		if (null != data) {
			try {
				this.data_len = data.getBytes(CHAREST).length;
				this.data = data;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
