/*
 * A TextMessage sent under code 103 with its own fresh random message ID.
 */
package com.ixdetec.jcore.im.bean;

import java.util.UUID;

public class VideoSystemMessage extends TextMessage {

	public VideoSystemMessage() {
		super();
		setCode(103);
		/**生成随机ID**/
		setMessage_id(UUID.randomUUID());
	}

}
