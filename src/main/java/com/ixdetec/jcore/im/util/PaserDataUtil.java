/*
 * Decodes binary chat frames into message beans, with one static parser for each frame layout.
 * Each buffer-based parser wraps the frame in a ByteBuffer, which is big-endian by default. It
 * passes over the 2-byte leading code, then reads fields strictly in wire order: fixed-width ids
 * and numbers, and strings sent as a 1- or 2-byte unsigned byte count followed by that many UTF-8
 * bytes. Every read advances one shared position, so adding, removing or reordering a field shifts
 * every later field. No parser branches on the leading code or checks for trailing bytes, and
 * every buffer-based parser catches all exceptions and returns the bean filled only up to the
 * field that failed.
 */
package com.ixdetec.jcore.im.util;

import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.im.bean.CandidateMessage;
import com.ixdetec.jcore.im.bean.CommentMessage;
import com.ixdetec.jcore.im.bean.FileDownLoadMessage;
import com.ixdetec.jcore.im.bean.GroupFileDownLoadMessage;
import com.ixdetec.jcore.im.bean.GroupNoticeMessage;
import com.ixdetec.jcore.im.bean.GroupPhotoAndNameUpdateMessage;
import com.ixdetec.jcore.im.bean.GroupTextMessage;
import com.ixdetec.jcore.im.bean.OfferMessage;
import com.ixdetec.jcore.im.bean.RemindMessage;
import com.ixdetec.jcore.im.bean.RequestVideoMessage;
import com.ixdetec.jcore.im.bean.SocketMessage;
import com.ixdetec.jcore.im.bean.TextMessage;
import com.ixdetec.jcore.utils.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class PaserDataUtil {

	/**
	 * Every string is decoded with this charset, so each length prefix counts UTF-8 bytes, not
	 * characters; for example, a two-character Chinese name of 6 bytes carries the prefix 6.
	 */
	private static final String CHARSET = "UTF-8";

	/**
	 * Log tag shared by every parser, taken from the simple class name.
	 */
	private static final String TAG = PaserDataUtil.class.getSimpleName();

	/**
	 * 获取离线下载的通知
	 * 
	 * @param bytes
	 * @return
	 */
	public static FileDownLoadMessage parserDownloadNotice(byte[] bytes) {
		// The bean is created before the try, so a frame that fails part-way still yields a bean
		// holding every field read before the failure.
		FileDownLoadMessage msg = new FileDownLoadMessage();
		try {
			// The wrapped buffer reads the caller's array in place with big-endian order, so each
			// getLong below reads the most significant byte first.
			ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
			Logger.i(TAG, "parserDownloadNotice  limit:" + byteBuffer.limit()
					+ " pos" + byteBuffer.position() + "  ");
			// The code is read only to move the position past the first 2 bytes and to log it; its
			// value is never checked.
			byte[] codeBuff = new byte[2];
			byteBuffer.get(codeBuff);
			int code = BinaryUtil.from16Unsigned(codeBuff);
			Logger.i(TAG, "parserDownloadNotice code:" + code + " limit:"
					+ byteBuffer.limit());

			// The next 16 bytes are the message id, stored as a UUID.
			byte[] messageIdBuff = new byte[16];
			byteBuffer.get(messageIdBuff);
			msg.setMessage_id(BinaryUtil.convertBytesToUUID(messageIdBuff));

			msg.setSender_id(byteBuffer.getLong());

			// A 1-byte prefix gives the sender name length, 0 to 255 bytes; a zero length yields
			// an empty name and reads nothing further.
			byte[] senderNameLenBuff = new byte[1];
			byteBuffer.get(senderNameLenBuff);
			int senderNameLen = BinaryUtil.from8Unsigned(senderNameLenBuff);

			byte[] senderNameBuff = new byte[senderNameLen];
			byteBuffer.get(senderNameBuff);

			msg.setSender_name(new String(senderNameBuff, CHARSET));

			// An 8-byte receiver id follows the sender name directly.
			long receiver_id = byteBuffer.getLong();

			msg.setReceiver_id(receiver_id);

			byte[] receiverNameBuff = new byte[1];
			byteBuffer.get(receiverNameBuff);
			byte[] receiverNameByte = new byte[BinaryUtil
					.from8Unsigned(receiverNameBuff)];
			byteBuffer.get(receiverNameByte);
			String receiverName = new String(receiverNameByte, CHARSET);
			msg.setReceiver_name(receiverName);

			// File name and URL each use a 1-byte prefix, so neither can exceed 255 UTF-8 bytes on
			// the wire.
			byte[] fileNameLenBuff = new byte[1];
			byteBuffer.get(fileNameLenBuff);
			byte[] fileNameBuff = new byte[BinaryUtil
					.from8Unsigned(fileNameLenBuff)];
			byteBuffer.get(fileNameBuff);
			msg.setFileName(new String(fileNameBuff, CHARSET));

			byte[] urlLenBuff = new byte[1];
			byteBuffer.get(urlLenBuff);
			int urlLen = BinaryUtil.from8Unsigned(urlLenBuff);
			byte[] urlBuff = new byte[urlLen];
			byteBuffer.get(urlBuff);
			msg.setURL(new String(urlBuff, CHARSET));
			// The trailing 8-byte length ends the frame. With names of 4 and 4 bytes, a 10-byte
			// file name and a 40-byte URL, the frame is 2+16+8+1+4+8+1+4+1+10+1+40+8 = 104 bytes.
			msg.setLength(byteBuffer.getLong());

			Logger.i(TAG, "parserDownloadNotice fileName:" + msg.getFileName()
					+ "  url" + msg.getURL());

		} catch (Exception e) {
			// A frame shorter than its length prefixes claim ends in an underflow here, and the
			// partly filled bean is still returned below.
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Reads the same layout as parserDownloadNotice plus one trailing 8-byte duration, so the
	 * 104-byte example there becomes 112 bytes; its log lines reuse the parserDownloadNotice
	 * label.
	 */
	public static FileDownLoadMessage parserVoiceDownloadNotice(byte[] bytes) {
		FileDownLoadMessage msg = new FileDownLoadMessage();
		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
			Logger.i(TAG, "parserDownloadNotice  limit:" + byteBuffer.limit()
					+ " pos" + byteBuffer.position() + "  ");
			byte[] codeBuff = new byte[2];
			byteBuffer.get(codeBuff);
			int code = BinaryUtil.from16Unsigned(codeBuff);
			Logger.i(TAG, "parserDownloadNotice code:" + code + " limit:"
					+ byteBuffer.limit());

			byte[] messageIdBuff = new byte[16];
			byteBuffer.get(messageIdBuff);
			msg.setMessage_id(BinaryUtil.convertBytesToUUID(messageIdBuff));

			msg.setSender_id(byteBuffer.getLong());

			byte[] senderNameLenBuff = new byte[1];
			byteBuffer.get(senderNameLenBuff);
			int senderNameLen = BinaryUtil.from8Unsigned(senderNameLenBuff);

			byte[] senderNameBuff = new byte[senderNameLen];
			byteBuffer.get(senderNameBuff);

			msg.setSender_name(new String(senderNameBuff, CHARSET));

			long receiver_id = byteBuffer.getLong();

			msg.setReceiver_id(receiver_id);

			byte[] receiverNameBuff = new byte[1];
			byteBuffer.get(receiverNameBuff);
			byte[] receiverNameByte = new byte[BinaryUtil
					.from8Unsigned(receiverNameBuff)];
			byteBuffer.get(receiverNameByte);
			String receiverName = new String(receiverNameByte, CHARSET);
			msg.setReceiver_name(receiverName);

			byte[] fileNameLenBuff = new byte[1];
			byteBuffer.get(fileNameLenBuff);
			byte[] fileNameBuff = new byte[BinaryUtil
					.from8Unsigned(fileNameLenBuff)];
			byteBuffer.get(fileNameBuff);
			msg.setFileName(new String(fileNameBuff, CHARSET));

			byte[] urlLenBuff = new byte[1];
			byteBuffer.get(urlLenBuff);
			int urlLen = BinaryUtil.from8Unsigned(urlLenBuff);

			byte[] urlBuff = new byte[urlLen];
			byteBuffer.get(urlBuff);
			msg.setURL(new String(urlBuff, CHARSET));
			msg.setLength(byteBuffer.getLong());

			// The duration is read after the file length; a frame that stops before it leaves the
			// duration unset while all earlier fields are filled.
			long timeLen = byteBuffer.getLong();

			msg.setDuration(timeLen);

			Logger.i(TAG, "parserDownloadNotice fileName:" + msg.getFileName()
					+ "  url" + msg.getURL());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Group voice layout: code, message id, a second 16-byte parent id, sender id, sender name,
	 * avatar URL, group id, group name, a 2-byte type, file name, URL, then three 8-byte values.
	 * Unlike the one-to-one parsers, it has no receiver fields.
	 */
	public static GroupFileDownLoadMessage parserGroupVoiceDownloadMessage(
			byte[] bytes) {
		GroupFileDownLoadMessage msg = new GroupFileDownLoadMessage();
		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
			Logger.i(TAG, "parserGroupVoiceDownloadMessage  limit:"
					+ byteBuffer.limit() + " pos" + byteBuffer.position()
					+ "  ");
			byte[] codeBuff = new byte[2];
			byteBuffer.get(codeBuff);
			int code = BinaryUtil.from16Unsigned(codeBuff);
			Logger.i(TAG, "parserGroupVoiceDownloadMessage code:" + code
					+ " limit:" + byteBuffer.limit());
			byte[] messageIdBuff = new byte[16];
			byteBuffer.get(messageIdBuff);
			msg.setMessage_id(BinaryUtil.convertBytesToUUID(messageIdBuff));
			byte[] parentIdBuff = new byte[16];
			byteBuffer.get(parentIdBuff);
			msg.setParentId(BinaryUtil.convertBytesToUUID(parentIdBuff));
			msg.setSender_id(byteBuffer.getLong());
			byte[] senderNameLenBuff = new byte[1];
			byteBuffer.get(senderNameLenBuff);
			int senderNameLen = BinaryUtil.from8Unsigned(senderNameLenBuff);
			byte[] senderNameBuff = new byte[senderNameLen];
			byteBuffer.get(senderNameBuff);
			msg.setSender_name(new String(senderNameBuff, CHARSET));
			byte[] avatarUrlLenBuff = new byte[1];
			byteBuffer.get(avatarUrlLenBuff);
			byte[] avatarUrlNameBuff = new byte[BinaryUtil
					.from8Unsigned(avatarUrlLenBuff)];
			byteBuffer.get(avatarUrlNameBuff);
			msg.setAvatar_url(new String(avatarUrlNameBuff, CHARSET));
			msg.setGroup_id(byteBuffer.getLong());
			byte[] groupNameLenBuff = new byte[1];
			byteBuffer.get(groupNameLenBuff);
			byte[] groupNameBuff = new byte[BinaryUtil
					.from8Unsigned(groupNameLenBuff)];
			byteBuffer.get(groupNameBuff);
			msg.setGroup_name(new String(groupNameBuff, CHARSET));
			// The 2-byte type is read and its value discarded, only so the file name length is
			// taken from the right byte.
			byte[] typeBuff = new byte[2];
			byteBuffer.get(typeBuff);
			BinaryUtil.from16Unsigned(typeBuff);
			byte[] fileNameLenBuff = new byte[1];
			byteBuffer.get(fileNameLenBuff);
			byte[] fileNameBuff = new byte[BinaryUtil
					.from8Unsigned(fileNameLenBuff)];
			byteBuffer.get(fileNameBuff);
			msg.setFile_name(new String(fileNameBuff, CHARSET));
			byte[] uriLenBuff = new byte[1];
			byteBuffer.get(uriLenBuff);
			int uriLen = BinaryUtil.from8Unsigned(uriLenBuff);
			byte[] uriBuff = new byte[uriLen];
			byteBuffer.get(uriBuff);
			msg.setUrl(new String(uriBuff, CHARSET));
			// The last three values are all 8 bytes wide, so the order length, send time, duration
			// must match the sender; swapping them would misassign values with no error.
			msg.setLength(byteBuffer.getLong());
			msg.setSend_time(byteBuffer.getLong());
			msg.setDuration(byteBuffer.getLong());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Builds a RequestVideoMessage but is declared to return SocketMessage; its log lines reuse
	 * the parserGroupTextMessage label.
	 */
	public static SocketMessage parserRequestVideo(byte[] bytes) {
		RequestVideoMessage msg = new RequestVideoMessage();
		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
			Logger.i(TAG, "parserGroupTextMessage  limit:"
					+ byteBuffer.limit() + " pos" + byteBuffer.position()
					+ "  ");
			byte[] codeBuff = new byte[2];
			byteBuffer.get(codeBuff);
			int code = BinaryUtil.from16Unsigned(codeBuff);
			Logger.i(TAG,
					"parserGroupTextMessage code:" + code + " limit:"
							+ byteBuffer.limit());

			byte[] messageIdBuff = new byte[16];
			byteBuffer.get(messageIdBuff);
			msg.setMessage_id(BinaryUtil.convertBytesToUUID(messageIdBuff));

			long sender_id = byteBuffer.getLong();
			msg.setSender_id(sender_id);

			byte[] senderNameBuff = new byte[1];
			byteBuffer.get(senderNameBuff);

			short senderNameLen = BinaryUtil.from8Unsigned(senderNameBuff);
			byte[] senderNameByte = new byte[senderNameLen];
			byteBuffer.get(senderNameByte);
			String senderName = new String(senderNameByte, CHARSET);
			msg.setSender_name(senderName);

			// The receiver id and name follow the same 8-byte id plus 1-byte-prefixed name pattern
			// as the sender.
			long receiver_id = byteBuffer.getLong();
			msg.setReceiver_id(receiver_id);

			byte[] receiverNameBuff = new byte[1];
			byteBuffer.get(receiverNameBuff);

			short receiverNameLen = BinaryUtil.from8Unsigned(receiverNameBuff);
			byte[] receiverNameByte = new byte[receiverNameLen];
			byteBuffer.get(receiverNameByte);

			String receiverName = new String(receiverNameByte, CHARSET);
			msg.setReceiver_name(receiverName);

			// Here the date is 6 bytes decoded by BinaryUtil.from48Unsigned, unlike the 8-byte
			// getLong times in the text parsers.
			byte[] dateBuff = new byte[6];
			byteBuffer.get(dateBuff);
			msg.setDate(BinaryUtil.from48Unsigned(dateBuff));

			// The 4-byte unsigned session id is cast to int, so a value of 4294967295 becomes -1.
			byte[] sessionBuff = new byte[4];
			byteBuffer.get(sessionBuff);
			msg.setSession_id((int) BinaryUtil.from32Unsigned(sessionBuff));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Applies BinaryUtil.from16Unsigned to the whole array, without a buffer or a try, so any
	 * exception reaches the caller.
	 */
	public static int parserReturnMessage(byte[] data) {
		return BinaryUtil.from16Unsigned(data);
	}

	/**
	 * 文本消息处理
	 * 
	 * @param bytes
	 * @return
	 * @throws IOException
	 */
	public static TextMessage parserTextMessage(byte[] bytes)
			throws IOException {

		// Text layout: code, message id, sender id and name, receiver id and name, a 2-byte
		// content length, content, and an 8-byte send time. The method catches every exception
		// itself, although it declares IOException.
		TextMessage msg = new TextMessage();
		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
			byte[] codeBuff = new byte[2];
			byteBuffer.get(codeBuff);
			// The code value is discarded; the call only follows the 2-byte read that moves the
			// position.
			BinaryUtil.from16Unsigned(codeBuff);

			byte[] messageIdBuff = new byte[16];
			byteBuffer.get(messageIdBuff);
			msg.setMessage_id(BinaryUtil.convertBytesToUUID(messageIdBuff));

			long sender_id = byteBuffer.getLong();

			msg.setSender_id(sender_id);

			byte[] senderNameBuff = new byte[1];
			byteBuffer.get(senderNameBuff);

			// The unsigned byte is held in a short so lengths from 128 to 255 stay positive when
			// sizing the array.
			short senderNameLen = BinaryUtil.from8Unsigned(senderNameBuff);

			byte[] senderNameByte = new byte[senderNameLen];

			byteBuffer.get(senderNameByte);

			String senderName = new String(senderNameByte, CHARSET);
			msg.setSender_name(senderName);

			long receiver_id = byteBuffer.getLong();

			msg.setReceiver_id(receiver_id);

			byte[] receiverNameBuff = new byte[1];
			byteBuffer.get(receiverNameBuff);

			short receiverNameLen = BinaryUtil.from8Unsigned(receiverNameBuff);
			byte[] receiverNameByte = new byte[receiverNameLen];
			byteBuffer.get(receiverNameByte);

			String receiverName = new String(receiverNameByte, CHARSET);

			msg.setReceiver_name(receiverName);

			// Content uses a 2-byte prefix, unlike the 1-byte name prefixes, allowing up to 65535
			// bytes of text.
			byte[] dataLenBuff = new byte[2];
			byteBuffer.get(dataLenBuff);

			int datalen = BinaryUtil.from16Unsigned(dataLenBuff);
			Logger.i(TAG,
					"parserTextMessage datalen:" + datalen + "  rName:"
							+ msg.getReceiver_name());
			byte[] dataBuff = new byte[datalen];
			byteBuffer.get(dataBuff);

			String content = new String(dataBuff, CHARSET);

			msg.setData(content);

			// The send time must come right after the content bytes; a content length that is off
			// by even one byte misreads the time.
			long sendTime = byteBuffer.getLong();
			msg.setSend_time(sendTime);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logged after the catch, so a failed parse still logs the partly filled bean.
		Logger.i(TAG, "parserTextMessage msg:" + msg);
		return msg;

	}

	public static OfferMessage parserGetOffer(byte[] bytes) {

		// Offer layout: code, message id, sender id and receiver id back to back with no names, a
		// 4-byte session id, a 2-byte SDP length, SDP text, then a 1-byte agent length and agent
		// text.
		OfferMessage msg = new OfferMessage();
		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
			byte[] codeBuff = new byte[2];
			byteBuffer.get(codeBuff);

			BinaryUtil.from16Unsigned(codeBuff);

			byte[] messageIdBuff = new byte[16];
			byteBuffer.get(messageIdBuff);
			msg.setMessage_id(BinaryUtil.convertBytesToUUID(messageIdBuff));

			long sender_id = byteBuffer.getLong();

			msg.setSender_id(sender_id);

			long receiver_id = byteBuffer.getLong();
			msg.setReceiver_id(receiver_id);

			byte[] sessionIdBuff = new byte[4];
			byteBuffer.get(sessionIdBuff);

			// The same unsigned-to-int cast as in parserRequestVideo applies to this session id.
			msg.setSession_id((int) BinaryUtil.from32Unsigned(sessionIdBuff));

			// The SDP gets a 2-byte prefix, allowing up to 65535 bytes, while the agent that
			// follows is limited to 255.
			byte[] sdpLenBuff = new byte[2];
			byteBuffer.get(sdpLenBuff);
			int sdpLen = BinaryUtil.from16Unsigned(sdpLenBuff);
			byte[] sdpBuff = new byte[sdpLen];
			byteBuffer.get(sdpBuff);
			msg.setSdp(new String(sdpBuff, CHARSET));

			byte[] agentLenBuff = new byte[1];
			byteBuffer.get(agentLenBuff);
			byte[] agentBuff = new byte[BinaryUtil.from8Unsigned(agentLenBuff)];
			byteBuffer.get(agentBuff);
			msg.setAgent(new String(agentBuff, CHARSET));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg;
	}

	public static CandidateMessage parserCandidate(byte[] bytes) {

		// Candidate layout matches parserGetOffer through the session id, then has one 2-byte
		// length and the candidate text, with no agent field.
		CandidateMessage msg = new CandidateMessage();
		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
			byte[] codeBuff = new byte[2];
			byteBuffer.get(codeBuff);

			BinaryUtil.from16Unsigned(codeBuff);

			byte[] messageIdBuff = new byte[16];
			byteBuffer.get(messageIdBuff);
			msg.setMessage_id(BinaryUtil.convertBytesToUUID(messageIdBuff));

			long sender_id = byteBuffer.getLong();

			msg.setSender_id(sender_id);

			long receiver_id = byteBuffer.getLong();
			msg.setReceiver_id(receiver_id);

			byte[] sessionIdBuff = new byte[4];
			byteBuffer.get(sessionIdBuff);

			msg.setSession_id((int) BinaryUtil.from32Unsigned(sessionIdBuff));

			// This length is read with ByteBuffer.getShort directly, in big-endian order, rather
			// than through BinaryUtil like the other length fields.
			int sdpLen = byteBuffer.getShort();
			Logger.i(TAG, "parserCandidate session_id:" + msg.getSession_id()
					+ " sdpLen:" + sdpLen);
			byte[] sdpBuff = new byte[sdpLen];
			byteBuffer.get(sdpBuff);
			msg.setCandidate(new String(sdpBuff, CHARSET));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg;
	}


	/**
	 * 用户评论提示
	 * 
	 * @param bytes
	 * @return
	 */
	public static CommentMessage paserCommentMessage(byte[] bytes) {
		// Unlike the buffer parsers, this slices fixed offsets and has no message id. The sender
		// id is passed as 2 to 9, the name length as 10, and the name starts at 11. With a 5-byte
		// sender name, the receiver id is passed as 16 to 23, its length byte is 24, and its name
		// starts at 25. Every later offset adds the variable name lengths in the same way.
		CommentMessage commentMessage = new CommentMessage();
		// Bytes 0 and 1, the leading code, are never sliced or read.
		byte[] sIdBuff = BinaryUtil.split(bytes, 2, 9);
		byte[] sNameLengthBuff = BinaryUtil.split(bytes, 10, 10);
		int sNameLength = BinaryUtil.from8Unsigned(sNameLengthBuff);
		byte[] sNameBuff = BinaryUtil.split(bytes, 11,
				(11 + sNameLength - 1));
		byte[] rIdBuff = BinaryUtil.split(bytes, 11 + sNameLength, 11
				+ sNameLength + 8 - 1);
		byte[] rNameLengthBuff = BinaryUtil.split(bytes, 11 + sNameLength + 8,
				11 + sNameLength + 8);
		int rNameLength = BinaryUtil.from8Unsigned(rNameLengthBuff);
		byte[] rNameBuff = BinaryUtil.split(bytes, 11 + sNameLength + 8 + 1, 11
				+ sNameLength + 8 + 1 + rNameLength - 1);
		byte[] dateBuff = BinaryUtil.split(bytes, 11 + sNameLength + 8 + 1
				+ rNameLength, 11 + sNameLength + 8 + 1 + rNameLength + 6);
		byte[] contentLenBuff = BinaryUtil.split(bytes, 11 + sNameLength + 8
				+ 1 + rNameLength + 6, 11 + sNameLength + 8 + 1 + rNameLength
				+ 6 + 2);
		int contentLen = BinaryUtil.from16Unsigned(contentLenBuff);
		byte[] contentBuff = BinaryUtil.split(bytes, 11 + sNameLength + 8 + 1
				+ rNameLength + 6 + 2, 11 + sNameLength + 8 + 1 + rNameLength
				+ 6 + 2 + contentLen - 1);
		// Only UnsupportedEncodingException is caught. Errors from the slicing above, which sits
		// outside the try, and JSON parse failures reach the caller.
		try {
			String contentStr = new String(contentBuff, CHARSET);
			// The content is a JSON object whose comment_type, type_id and content keys fill the
			// bean; fastjson's getIntValue and getLongValue give 0 when a key is absent.
			JSONObject obj = JSONObject.parseObject(contentStr);
			int commnetType = obj.getIntValue("comment_type");
			long type_id = obj.getLongValue("type_id");
			String content = obj.getString("content");
			// All setters run only after decoding and JSON parsing succeed, so a failure at that
			// stage returns a bean with no fields set.
			commentMessage.setDate(BinaryUtil.from48Unsigned(dateBuff));
			commentMessage.setReceiver_id(BinaryUtil.from64(rIdBuff));
			commentMessage.setContent(content);
			String rName = new String(rNameBuff, CHARSET);
			commentMessage.setReceiver_name(rName);
			commentMessage.setSender_id(BinaryUtil.from64(sIdBuff));
			String sName = new String(sNameBuff, CHARSET);
			commentMessage.setSender_name(sName);
			commentMessage.setComment_type(commnetType);
			commentMessage.setType_id(type_id);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return commentMessage;

	}

	/**
	 * 解析群组端过来的消息
	 * 
	 * @param bytes
	 * @return
	 */
	public static GroupTextMessage parserGroupTextMessage(byte[] bytes) {
		// Group text layout: code, message id, a 16-byte parent id, sender id and name, group id,
		// a 2-byte type, a 2-byte data length, data, and an 8-byte date. Unlike parserTextMessage,
		// it has no receiver.
		Logger.i(TAG, "parserGroupTextMessage");
		GroupTextMessage msg = new GroupTextMessage();
		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
			Logger.i(TAG, "parserGroupTextMessage  limit:"
					+ byteBuffer.limit() + " pos" + byteBuffer.position()
					+ "  ");
			byte[] codeBuff = new byte[2];
			byteBuffer.get(codeBuff);
			int code = BinaryUtil.from16Unsigned(codeBuff);
			Logger.i(TAG,
					"parserGroupTextMessage code:" + code + " limit:"
							+ byteBuffer.limit());

			byte[] messageIdBuff = new byte[16];
			byteBuffer.get(messageIdBuff);
			msg.setMessage_id(BinaryUtil.convertBytesToUUID(messageIdBuff));
			byte[] parentIdBuff = new byte[16];
			byteBuffer.get(parentIdBuff);
			msg.setParent_id(BinaryUtil.convertBytesToUUID(parentIdBuff));
			// The sender id comes right after the parent id, so both 16-byte reads must happen
			// before it.
			long sender_id = byteBuffer.getLong();
			msg.setSender_id(sender_id);

			Logger.i(TAG,
					"parserGroupTextMessage msgid:" + msg.getMessage_id()
							+ "  pid:" + msg.getParent_id() + " sid:"
							+ sender_id);

			byte[] senderNameBuff = new byte[1];
			byteBuffer.get(senderNameBuff);

			short senderNameLen = BinaryUtil.from8Unsigned(senderNameBuff);
			byte[] senderNameByte = new byte[senderNameLen];
			byteBuffer.get(senderNameByte);
			String senderName = new String(senderNameByte, CHARSET);
			msg.setSender_name(senderName);

			long group_id = byteBuffer.getLong();

			msg.setGroup_id(group_id);

			// Unlike parserGroupVoiceDownloadMessage, which discards it, this parser keeps the
			// 2-byte type on the bean.
			byte[] typeBuff = new byte[2];
			byteBuffer.get(typeBuff);
			int type = BinaryUtil.from16Unsigned(typeBuff);

			msg.setType(type);

			byte[] dataLenBuff = new byte[2];
			byteBuffer.get(dataLenBuff);

			int datalen = BinaryUtil.from16Unsigned(dataLenBuff);

			byte[] dataBuff = new byte[datalen];
			byteBuffer.get(dataBuff);

			String data = new String(dataBuff, CHARSET);
			// The data is decoded before the date is read but stored only after it, so a frame
			// that stops before the date leaves the data unset even though its bytes arrived.
			long date = byteBuffer.getLong();

			msg.setDate(date);
			Logger.i(TAG,
					"parserGroupTextMessage data:" + data + "datalen :"
							+ datalen);

			msg.setData(data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.i(TAG, "parserGroupTextMessage msg:" + msg);
		return msg;
	}

	/**
	 * 解析群通知消息
	 * 
	 * @param data
	 * @return
	 */
	public static GroupNoticeMessage parserGroupNoticeMessage(byte[] data) {

		// Group notice layout: code, message id, a 4-byte type, a 2-byte state, a 2-byte-prefixed
		// message, an 8-byte group id, a 1-byte-prefixed group name, an 8-byte operation id, and a
		// 1-byte-prefixed operation name. It has no sender or receiver fields.
		GroupNoticeMessage groupNoticeMessage = new GroupNoticeMessage();

		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(data);
			Logger.i(TAG, "GroupNoticeMessage  limit:" + byteBuffer.limit()
					+ " pos" + byteBuffer.position() + "  ");
			byte[] codeBuff = new byte[2];
			byteBuffer.get(codeBuff);
			BinaryUtil.from16Unsigned(codeBuff);

			byte[] messageIdBuff = new byte[16];
			byteBuffer.get(messageIdBuff);
			groupNoticeMessage.setMessage_id(BinaryUtil
					.convertBytesToUUID(messageIdBuff));

			byte[] typeBuff = new byte[4];
			byteBuffer.get(typeBuff);
			// The 4-byte type goes through the same unsigned-to-int cast, so values above
			// 2147483647 turn negative.
			int type = (int) BinaryUtil.from32Unsigned(typeBuff);
			groupNoticeMessage.setType(type);

			byte[] stateBuff = new byte[2];
			byteBuffer.get(stateBuff);
			int state = BinaryUtil.from16Unsigned(stateBuff);
			groupNoticeMessage.setState(state);

			byte[] messageLenBuff = new byte[2];
			byteBuffer.get(messageLenBuff);
			int msgLen = BinaryUtil.from16Unsigned(messageLenBuff);

			byte[] messageBuff = new byte[msgLen];

			byteBuffer.get(messageBuff);
			String message = new String(messageBuff, CHARSET);
			groupNoticeMessage.setMessage(message);

			groupNoticeMessage.setGroup_id(byteBuffer.getLong());

			byte[] groupNameLenBuff = new byte[1];
			byteBuffer.get(groupNameLenBuff);

			int groupNameLen = BinaryUtil.from8Unsigned(groupNameLenBuff);

			byte[] groupNameBuff = new byte[groupNameLen];
			// The length is logged before the name bytes are read, so it appears even when the
			// following read underflows.
			Logger.i(TAG, "parserGroupNoticeMessage groupNameLen:"
					+ groupNameLen);

			byteBuffer.get(groupNameBuff);
			String groupName = new String(groupNameBuff, CHARSET);
			groupNoticeMessage.setGroup_name(groupName);

			// The operation id and name follow the group name directly and end the frame.
			groupNoticeMessage.setOperation_id(byteBuffer.getLong());
			byte[] operationNameLenBuff = new byte[1];
			byteBuffer.get(operationNameLenBuff);

			int operationNameLen = BinaryUtil
					.from8Unsigned(operationNameLenBuff);

			byte[] operationNameBuff = new byte[operationNameLen];

			byteBuffer.get(operationNameBuff);
			String operationName = new String(operationNameBuff, CHARSET);
			groupNoticeMessage.setOperation_name(operationName);

		} catch (Exception e) {
			e.printStackTrace();
		}

		Logger.i(TAG, "parserGroupNoticeMessage groupNoticeMessage:"
				+ groupNoticeMessage);
		return groupNoticeMessage;
	}

	public static RemindMessage parserRemindMessage(byte[] data) {

		// Remind layout: the one-to-one sender and receiver block of the text parser, then a
		// 4-byte type, a 6-byte date, a 2-byte content length and the content, which ends the
		// frame.
		RemindMessage msg = new RemindMessage();
		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(data);
			Logger.i(TAG, "parserRemindMessage  limit:" + byteBuffer.limit()
					+ " pos" + byteBuffer.position() + "  ");
			byte[] codeBuff = new byte[2];
			byteBuffer.get(codeBuff);
			int code = BinaryUtil.from16Unsigned(codeBuff);
			Logger.i(TAG, "parserRemindMessage code:" + code + " limit:"
					+ byteBuffer.limit());

			byte[] messageIdBuff = new byte[16];
			byteBuffer.get(messageIdBuff);
			msg.setMessage_id(BinaryUtil.convertBytesToUUID(messageIdBuff));

			long sender_id = byteBuffer.getLong();

			msg.setSender_id(sender_id);

			byte[] senderNameBuff = new byte[1];
			byteBuffer.get(senderNameBuff);

			short senderNameLen = BinaryUtil.from8Unsigned(senderNameBuff);

			byte[] senderNameByte = new byte[senderNameLen];

			byteBuffer.get(senderNameByte);

			String senderName = new String(senderNameByte, CHARSET);
			msg.setSender_name(senderName);

			long receiver_id = byteBuffer.getLong();

			msg.setReceiver_id(receiver_id);

			byte[] receiverNameBuff = new byte[1];
			byteBuffer.get(receiverNameBuff);

			short receiverNameLen = BinaryUtil.from8Unsigned(receiverNameBuff);

			byte[] receiverNameByte = new byte[receiverNameLen];

			byteBuffer.get(receiverNameByte);

			String receiverName = new String(receiverNameByte, CHARSET);
			msg.setReceiver_name(receiverName);

			byte[] typeBuff = new byte[4];
			byteBuffer.get(typeBuff);
			int type = (int) BinaryUtil.from32Unsigned(typeBuff);
			msg.setType(type);

			// As in parserRequestVideo, the date is 6 bytes through from48Unsigned, not an 8-byte
			// long.
			byte[] dateBuff = new byte[6];
			byteBuffer.get(dateBuff);
			long date = BinaryUtil.from48Unsigned(dateBuff);
			msg.setDate(date);

			// Content is the last field, so a frame that stops before it still returns every
			// header field.
			byte[] dataLenBuff = new byte[2];
			byteBuffer.get(dataLenBuff);

			int datalen = BinaryUtil.from16Unsigned(dataLenBuff);
			Logger.i(TAG, "parserRemindMessage type:" + msg.getType()
					+ " dataLen:" + datalen);

			byte[] dataBuff = new byte[datalen];
			byteBuffer.get(dataBuff);

			String content = new String(dataBuff, CHARSET);

			msg.setContent(content);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg;
	}
	
	
	
	/**
	 * Shares the group notice header (message id, type, state, message) but then reads the group
	 * id, the new group name, an extra 1-byte-prefixed avatar URL, the operation id and the
	 * operation name. The avatar URL sits between the name and the operation id, so
	 * parserGroupNoticeMessage cannot read this frame.
	 */
	public static GroupPhotoAndNameUpdateMessage parseGroupPhotoAndNameUpdateMessage(
			byte[] data) {
		GroupPhotoAndNameUpdateMessage msg = new GroupPhotoAndNameUpdateMessage();
				
		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(data);
			Logger.i(TAG, "GroupPhotoAndNameUpdateMessage  limit:" + byteBuffer.limit()
					+ " pos" + byteBuffer.position() + "  ");
			byte[] codeBuff = new byte[2];
			byteBuffer.get(codeBuff);
			int code = BinaryUtil.from16Unsigned(codeBuff);
			Logger.i(TAG, "GroupPhotoAndNameUpdateMessage code:" + code + " limit:"
					+ byteBuffer.limit());

			byte[] messageIdBuff = new byte[16];
			byteBuffer.get(messageIdBuff);
			msg.setMessage_id(BinaryUtil.convertBytesToUUID(messageIdBuff));

			byte[] typeBuff = new byte[4];
			byteBuffer.get(typeBuff);
			int type = (int) BinaryUtil.from32Unsigned(typeBuff);
			msg.setType(type);

			byte[] stateBuff = new byte[2];
			byteBuffer.get(stateBuff);
			int state = BinaryUtil.from16Unsigned(stateBuff);
			msg.setState(state);

			byte[] messageLenBuff = new byte[2];
			byteBuffer.get(messageLenBuff);
			int msgLen = BinaryUtil.from16Unsigned(messageLenBuff);

			byte[] messageBuff = new byte[msgLen];

			byteBuffer.get(messageBuff);
			String message = new String(messageBuff, CHARSET);
			msg.setMessage(message);

			// The group id is read as 8 raw bytes through BinaryUtil.from64 instead of getLong;
			// either way the position advances by exactly 8.
			byte[] groupIdBuff = new byte[8];
			byteBuffer.get(groupIdBuff);
			long groupId = BinaryUtil.from64(groupIdBuff);
			msg.setGroupId(groupId);

			byte[] groupNamelenBuff = new byte[1];
			byteBuffer.get(groupNamelenBuff);
			short groupNamelen = BinaryUtil.from8Unsigned(groupNamelenBuff);

			byte[] groupNameBuff = new byte[groupNamelen];

			byteBuffer.get(groupNameBuff);
			String groupName = new String(groupNameBuff, CHARSET);
			msg.setGroupNewName(groupName);
			
			// The avatar URL uses a 1-byte prefix, so at most 255 bytes; a zero prefix yields an
			// empty URL.
			byte[] avatarUrllenBuff=new byte[1];
			byteBuffer.get(avatarUrllenBuff);
			int avatarUrlLen=BinaryUtil.from8Unsigned(avatarUrllenBuff);
			byte[] avatarUrlBuff=new byte[avatarUrlLen];
			byteBuffer.get(avatarUrlBuff);
			String avatarUrl = new String(avatarUrlBuff, CHARSET);
			msg.setAvatarUrl(avatarUrl);
			

			// The operation id must directly follow the avatar bytes; an avatar length that is off
			// shifts both operation fields.
			long operationId = byteBuffer.getLong();
			msg.setOperationId(operationId);

			byte[] operationNamelenBuff = new byte[1];
			byteBuffer.get(operationNamelenBuff);
			short operationNamelen = BinaryUtil.from8Unsigned(operationNamelenBuff);

			byte[] operationNameBuff = new byte[operationNamelen];

			byteBuffer.get(operationNameBuff);
			String operationName = new String(operationNameBuff, CHARSET);
			msg.setOperationName(operationName);

		} catch (Exception e) {
			e.printStackTrace();
		}


		return msg;
	}

}
