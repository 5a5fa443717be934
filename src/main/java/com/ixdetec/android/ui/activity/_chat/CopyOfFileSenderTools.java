/*
 * Sends a file in 60 KB packets on its own thread, opening a socket first and closing it when
 * done. run() reads chunks and hands each to packetSend with an index, one shared timestamp and a
 * finish flag. Single sessions go through ImManager. Group sessions build a GroupFileMessage with
 * sendGroupCacheStreamMessage and write it as a framed packet to the socket opened in run(). The
 * socket field is shared between run() and packetSend, so group packets can only be written once
 * run() has opened it.
 */
package com.ixdetec.android.ui.activity._chat;

import com.ixdetec.jcore.config.ServerUrl;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.im.ImManager;
import com.ixdetec.jcore.im.bean.GroupFileMessage;
import com.ixdetec.jcore.im.bean.SocketMessage;
import com.ixdetec.jcore.im.util.BinaryUtil;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.UUID;

/**
 * Extends Thread, so start() runs the whole send on a separate thread, away from the caller.
 */
public class CopyOfFileSenderTools extends Thread {
	private static final String TAG = "FileSenderTools";
	private SESSION_TYPE type;// 会话类型
	private UUID messageId;
	private long targetId;
	private String targetName;
	private String filePath;
	private int fileType;

	// 发送相关
	private static final String SOCKET_IP = ServerUrl.SOCKET_SERVER;
	private static final int SOCKET_PORT = ServerUrl.SOCKET_PORT;

	/**
	 * Opened at the start of run(), written by packetSend for group sessions, and closed in
	 * run()'s finally block.
	 */
	private Socket mSocket;

	public CopyOfFileSenderTools(SESSION_TYPE type, UUID messageId, long targetId, String targetName,
			String filePath, int fileType) {
		this.type = type;
		this.messageId = messageId;
		this.targetId = targetId;
		this.targetName = targetName;
		this.filePath = filePath;
		this.fileType = fileType;
	}

	/**
	 * Static, so one value created when the class loads is shared by every instance.
	 */
	public static UUID parentUUID = UUID.randomUUID();// 父ID

	private SocketMessage.MessageCallBack mMessageCallBack;

	public void setMessageCallBack(SocketMessage.MessageCallBack l) {
		this.mMessageCallBack = l;
	}

	/**
	 * 建立socket连接后按60KB分包读取文件，图片文件逐包发送，结束后关闭socket
	 */
	@Override
	public void run() {
		super.run();

		try {
			// A failed connect is only logged here. mSocket then stays null, and the first group
			// packet fails.
			mSocket = new Socket(SOCKET_IP, SOCKET_PORT);
			Logger.i("--->UN socket\u94fe\u63a5\u6210\u529f\uff01");
		} catch (UnknownHostException e) {
			e.printStackTrace();
			Logger.e("--->UN socket\u5f00\u542f\u5931\u8d25\uff01");
		} catch (IOException e) {
			e.printStackTrace();
			Logger.e("--->UN socket\u5f00\u542f\u5931\u8d25\uff01");
		}

		// 读写文件
		InputStream in = null;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				in = new FileInputStream(filePath);

				// The finish flag depends on this length: the chunk whose running count reaches it
				// is sent as the last packet.
				int totalLen = (int) file.length();
				byte[] bytes = new byte[1024 * 60];
				int realLen;

				// Read once before the loop, so every packet of this file carries the same time
				// value.
				long time = System.currentTimeMillis();
				int packetIndex = 0;
				int sentLen = 0;
				// Example: a 153600-byte file reads as 61440, 61440 and 30720 bytes, and sentLen
				// becomes 61440, 122880 and 153600. Packets 0 and 1 go out with flag 0, and packet
				// 2 goes out with flag 1. An empty file sends no packet.
				while ((realLen = in.read(bytes)) != -1) {
					sentLen += realLen;
					// Copied so the packet holds exactly realLen bytes, because the 60 KB buffer
					// is reused by the next read.
					byte[] realBytes = new byte[realLen];
					System.arraycopy(bytes, 0, realBytes, 0, realLen);

					// 4、5：语音，不在此发送；2：图片
					if (sentLen < totalLen) {
						if (fileType == 4
								|| fileType == 5) {
						}

						else if (fileType == 2) {
							packetSend(file, packetIndex, time, (byte) 0,
									realBytes, realBytes.length);
						}
					} else {
						if (fileType == 4
								|| fileType == 5) {
						}

						else if (fileType == 2) {
							packetSend(file, packetIndex, time, (byte) 1,
									realBytes, realBytes.length);
						}
					}

					packetIndex++;
				}// end while
				in.close();

			} else {
				Logger.e(TAG, "--->UN file send error! \u6587\u4ef6\u4e0d\u5b58\u5728\uff01\u8def\u5f84\uff1a" + filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("--->UN \u8bfb\u5199\u6587\u4ef6\u5f02\u5e38\uff01\uff01\uff01\uff01");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				// Catching Exception here also covers a null mSocket after a failed connect.
				mSocket.close();
			} catch (Exception e) {
				Logger.e("--->UN \u5173\u95edsocket\u5931\u8d25\uff01");
			}
		}

	}

	/**
	 * totalLen receives the chunk length, not the file length, and becomes the message's data
	 * length.
	 */
	private void packetSend(File file, int packetIndex, long time,
			byte finishFlag, byte[] realBytes, int totalLen) {
		// SINGLE and GROUP are checked separately, so any other session type sends nothing.
		if (type == SESSION_TYPE.SINGLE) {
			ImManager.getInstance().sendImageStreamMessage(targetId,
					targetName, file.getName(), packetIndex, time, finishFlag,
					realBytes, totalLen, mMessageCallBack, messageId);

		}

		if (type == SESSION_TYPE.GROUP) {
			Logger.i("--->UN \u5f00\u59cb\u53d1\u9001\u6587\u4ef6");

			GroupFileMessage socketMessage = sendGroupCacheStreamMessage(
					targetId, targetName, file.getName(), packetIndex, time,
					finishFlag, realBytes, totalLen, mMessageCallBack,
					messageId);

			try {
				byte[] baos = socketMessage.getMessageStream();
				// 群文件消息标识
				byte identity = 77;

				byte[] identityBuff = BinaryUtil.unsigned8ToBytes(identity);
				// The frame is the identity byte buffer, then the body length buffer, then the
				// serialised message body.
				byte[] lenBuff = BinaryUtil.unsigned32ToBytes(baos.length);

				// lenTotal is the sum of the three buffer lengths, and combine uses it to size the
				// joined array.
				int lenTotal = identityBuff.length + lenBuff.length
						+ baos.length;

				byte[] dataAll = BinaryUtil.combine(lenTotal, identityBuff,
						lenBuff, baos);

				// Written on the socket owned by this thread and flushed after each packet.
				mSocket.getOutputStream().write(dataAll);
				mSocket.getOutputStream().flush();

				Logger.i("--->UN \u6587\u4ef6\u53d1\u9001\u5b8c\u6210\uff1a" + socketMessage.toString());

			} catch (Exception e) {
				// A failed packet (or no socket) is reported, and ends the send: run() stops
				// reading and closes the socket.
				e.printStackTrace();
				Logger.e("--->UN \u53d1\u9001\u4e00\u4e2a\u6587\u4ef6\u5305\u5931\u8d25\uff01");
				if (mMessageCallBack != null) {
					mMessageCallBack.onSendError();
				}
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * 构建群聊文件包消息
	 * 
	 * @param id
	 * @param name
	 * @param fileName
	 */
	public GroupFileMessage sendGroupCacheStreamMessage(long id, String name,
			String fileName, int packageNo, long time, byte finish,
			byte[] data, int totalLen, SocketMessage.MessageCallBack callBack, UUID messageId) {
		Logger.i(TAG, "sendGroupCacheStreamMessage fileName:" + fileName
				+ "  packageNo:" + packageNo + "  finish:" + finish
				+ "  messageId:" + messageId.toString());

		// Only builds the message, and the caller serialises and writes it. The sender id and name
		// come from the current user in UserInfoManager.
		GroupFileMessage msg = new GroupFileMessage();
		msg.setMessage_id(messageId);
		msg.setSender_id(UserInfoManager.getInstance().getId());
		msg.setSender_name(UserInfoManager.getInstance().getName());
		msg.setGroup_id(id);
		msg.setGroup_name(name);
		msg.setFile_name(fileName);
		msg.setPackageNo(packageNo);
		msg.setDateTime(time);
		msg.setFinish(finish);
		msg.setData(data);
		msg.setData_len(totalLen);
		msg.setMessageCallBack(callBack);

		return msg;
	}
}
