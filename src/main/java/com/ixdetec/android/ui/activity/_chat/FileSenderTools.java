/*
 * Sends a voice or image file in 60 KB packets on its own thread, routing every packet through
 * ImManager by session type. run() reads chunks and tags each with an index, one
 * server-synchronised timestamp and a finish flag. Types 4 and 5 go to packetSend4Voice and type 2
 * goes to packetSend4Image; any other type sends nothing. The callback, setTimeLen and setParentId
 * must be called before start() so their values reach the packets.
 */
package com.ixdetec.android.ui.activity._chat;

import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.im.ImManager;
import com.ixdetec.jcore.im.bean.SocketMessage;
import com.ixdetec.jcore.manager.SyncTimeManager;
import com.ixdetec.jcore.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.UUID;

public class FileSenderTools extends Thread {
	private static final String TAG = "FileSenderTools";

	private SESSION_TYPE type;// 会话类型
	private long targetId;
	private String targetName;
	private String filePath;
	/**
	 * The constructor always replaces this random default.
	 */
	private UUID messageId = UUID.randomUUID();
	private int fileType;
	private long timeLen;// 时长
	/**
	 * Only group voice packets carry this value; setParentId replaces the random default.
	 */
	private UUID parentId = UUID.randomUUID();// 父ID

	public FileSenderTools(SESSION_TYPE type, UUID messageId, long targetId,
			String targetName, String filePath, int fileType) {
		this.type = type;
		this.messageId = messageId;
		this.targetId = targetId;
		this.targetName = targetName;
		this.filePath = filePath;
		this.fileType = fileType;
	}

	public void setTimeLen(long timeLen) {
		this.timeLen = timeLen;
	}

	public void setParentId(UUID parentId) {
		this.parentId = parentId;
	}

	private SocketMessage.MessageCallBack mMessageCallBack;

	public void setMessageCallBack(SocketMessage.MessageCallBack l) {
		this.mMessageCallBack = l;
	}

	/**
	 * 按60KB分包读取文件，按文件类型逐包发送语音或图片
	 */
	@Override
	public void run() {
		super.run();

		try {
			File file = new File(filePath);
			if (file.exists()) {
				// 开始发送

				// 读写文件
				InputStream in;
				in = new FileInputStream(filePath);

				byte[] bytes = new byte[1024 * 60];
				int realLen;

				// Uses server time rather than device time, read once so that all packets share
				// it.
				long time = SyncTimeManager.getServerTime();
				int packetIndex = 0;
				long sentLen = 0;
				try {
				while ((realLen = in.read(bytes)) != -1) {
					byte[] realBytes = new byte[realLen];
					System.arraycopy(bytes, 0, realBytes, 0, realLen);
					sentLen += realLen;

					// 4、5：语音；2：图片
					if (realBytes.length == bytes.length && sentLen < file.length()) {
						if (fileType == 4
								|| fileType == 5) {
							packetSend4Voice(file, packetIndex, time,
									(byte) 0, realBytes, realBytes.length);

						}

						else if (fileType == 2)
							packetSend4Image(file, packetIndex, time,
									(byte) 0, realBytes, realBytes.length);
					} else {
						if (fileType == 4
								|| fileType == 5) {
							packetSend4Voice(file, packetIndex, time,
									(byte) 1, realBytes, realBytes.length);
						}

						else if (fileType == 2)
							packetSend4Image(file, packetIndex, time,
									(byte) 1, realBytes, realBytes.length);
					}

					packetIndex++;
				}// end while
				// An empty file never enters the loop, so one empty packet with flag 1 is sent so
				// that the receiver still gets a final packet.
				if (packetIndex == 0) {
					if (fileType == 4 || fileType == 5)
						packetSend4Voice(file, 0, time, (byte) 1, new byte[0], 0);
					else if (fileType == 2)
						packetSend4Image(file, 0, time, (byte) 1, new byte[0], 0);
				}
				} finally {
					// Closes the stream even when a send throws.
					in.close();
				}

			} else {
				Logger.e(TAG, "--->UN file send error! \u6587\u4ef6\u4e0d\u5b58\u5728\uff01\u8def\u5f84\uff1a" + filePath);
			}
		} catch (Exception e) {
			// Errors are only printed, and the message callback is not notified from here.
			e.printStackTrace();
		}
	}

	private void packetSend4Image(File file, int packetIndex, long time,
			byte finishFlag, byte[] realBytes, int totalLen) {
		if (type == SESSION_TYPE.SINGLE) {

			ImManager.getInstance().sendImageStreamMessage(targetId,
					targetName, file.getName(), packetIndex, time, finishFlag,
					realBytes, totalLen, mMessageCallBack, messageId);

		}

		if (type == SESSION_TYPE.GROUP) {

			ImManager.getInstance().sendGroupCacheStreamMessage(targetId,
					targetName, file.getName(), packetIndex, time, finishFlag,
					realBytes, totalLen, mMessageCallBack, messageId);

		}
	}

	/**
	 * Voice packets also carry timeLen, and group voice packets add parentId.
	 */
	private void packetSend4Voice(File file, int packetIndex, long time,
			byte finishFlag, byte[] realBytes, int totalLen) {

		if (type == SESSION_TYPE.SINGLE) {

			ImManager.getInstance().sendVoiceStreamMessage(targetId,
					targetName, file.getName(), packetIndex, time, finishFlag,
					realBytes, totalLen, mMessageCallBack, messageId, timeLen);
		}

		if (type == SESSION_TYPE.GROUP) {

			ImManager.getInstance().sendGroupVoiceMessage(targetId, targetName,
					file.getName(), packetIndex, time, finishFlag, realBytes,
					totalLen, mMessageCallBack, messageId, parentId, timeLen);

		}
	}

}
