package com.ixdetec.jcore.im;

import com.ixdetec.jcore.im.bean.SocketMessage;
import com.ixdetec.jcore.im.core.SocketCore;

/**
 * 长连接通讯核心接口：ImManager 只通过它连接、收发消息，具体实现由 ImFactory 选出。
 */
public interface ICore {

	/**
	 * Queues an ordinary message (text, call control, heartbeat...) for the send thread.
	 */
	void addMessageTask(SocketMessage socketMessage);

	/**
	 * Queues a file chunk; chunks go out after the ordinary messages waiting at that moment.
	 */
	void addFileMessage(SocketMessage fileUpLoadMessage);

	/**
	 * Opens the connection (asynchronously) and prepares the queues.
	 */
	void init();

	/**
	 * Closes the connection and stops the receive and send loops.
	 */
	void closeRoute();

	/**
	 * The callback that receives frames and connection events.
	 */
	void setRouteCallBack(SocketCore.SocketCallBack socketCallBack);

	boolean isNeedGetMessage();

	void setNeedGetMessage(boolean needGetMessage);

	boolean isNeedSendMessage();

	void setNeedSendMessage(boolean needSendMessage);
}
