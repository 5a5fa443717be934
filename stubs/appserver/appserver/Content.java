/*
 * Part of the backend replacement (AppServer): services (gigs) and jobs: post, edit, delete, list by condition and by provider, details; people by condition.
 */
package appserver;

import java.util.Map;
import java.util.function.Function;

import appserver.AppServer.Reply;
import appserver.AppServer.Request;

final class Content {

	private final Store store;

	Content(Store store, Map<String, Function<Request, Reply>> ops) {
		this.store = store;
	}
}
