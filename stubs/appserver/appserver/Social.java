/*
 * Part of the backend replacement (AppServer): friends, friend requests, inbox tips, groups, their members and notices.
 */
package appserver;

import java.util.Map;
import java.util.function.Function;

import appserver.AppServer.Reply;
import appserver.AppServer.Request;

final class Social {

	private final Store store;

	Social(Store store, Map<String, Function<Request, Reply>> ops) {
		this.store = store;
	}
}
