/*
 * Part of the backend replacement (AppServer): feedback and the update package.
 */
package appserver;

import java.util.Map;
import java.util.function.Function;

import appserver.AppServer.Reply;
import appserver.AppServer.Request;

final class Settings {

	private final Store store;

	Settings(Store store, Map<String, Function<Request, Reply>> ops) {
		this.store = store;
	}
}
