/*
 * Shared constants for Horizon handlers and transformations: label keys under a common prefix,
 * client ids for gateway and event store, HTTP methods and gateway path patterns.
 */
package de.meldalio.ei.horizon.core.foundation;

import java.util.Arrays;
import java.util.List;

public interface HorizonConstants {
	String LABEL_PREFIX = "acp.ei.meldalio.de/";
	String LABEL_ZONE = LABEL_PREFIX + "zone";

	String CLIENT_ID_GATEWAY = "gateway";
	String CLIENT_ID_EVENTSTORE = "eventstore";

	List<String> HTTP_METHODS = Arrays.asList("GET", "POST", "PUT", "PATCH", "DELETE", "HEAD");
	/**
	 * The first pattern is the empty string, followed by the publish/subscribe and callback path
	 * suffixes.
	 */
	List<String> GATEWAY_PATTERNS = Arrays.asList("", "/pubsub/p", "/pubsub/r", "/pubsub/s", "/reqcb");
	
	String EMAIL_SENDER = "noreply@mailer.example";
}
