/*
 * Part of the backend replacement (AppServer): reviews (services, jobs, people, groups), likes, education and work experience of profiles.
 */
package appserver;

import java.util.Map;
import java.util.function.Function;

import appserver.AppServer.Reply;
import appserver.AppServer.Request;

final class Details {

	private final Store store;

	Details(Store store, Map<String, Function<Request, Reply>> ops) {
		this.store = store;
	}
}
