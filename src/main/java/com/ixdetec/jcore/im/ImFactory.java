package com.ixdetec.jcore.im;

import com.ixdetec.jcore.im.core.NioCore;
import com.ixdetec.jcore.im.core.SocketCore;

/**
 * 选择通讯核心：1 = 阻塞 Socket 实现（SocketCore 单例），2 = NIO 实现（NioCore）。
 */
public class ImFactory {

	private static final int TYPE_SOCKET = 1;
	private static final int TYPE_NIO = 2;

	private static ICore mNioCore;

	private ImFactory() {
	}

	/**
	 * Returns the core of the given type. Type 1 (the one ImManager uses) and any unknown type give
	 * the SocketCore singleton, so repeated calls share one connection.
	 */
	public static synchronized ICore getFactory(int type) {
		switch (type) {
		case TYPE_NIO:
			if (mNioCore == null) {
				mNioCore = new NioCore();
			}
			return mNioCore;
		case TYPE_SOCKET:
		default:
			return SocketCore.getInstance();
		}
	}
}
