package de.meldalio.ei.spectre.core.foundation;

import java.util.Arrays;
import java.util.List;

public interface SpectreConstants {
    /**
     * Labels are built by plain concatenation, so the prefix keeps its trailing slash. For
     * example, LABEL_ZONE becomes "acp.ei.meldalio.de/zone".
     */
    public static final String LABEL_PREFIX = "acp.ei.meldalio.de/";

    public static final String LABEL_ZONE = LABEL_PREFIX + "zone";

    public static final String CLIENT_ID_GATEWAY = "gateway";

    public static final String CLIENT_ID_EVENTSTORE = "eventstore";

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws.
     */
    public static final List<String> HTTP_METHODS = Arrays.asList("GET", "POST", "PUT", "PATCH", "DELETE", "HEAD");

    public static final List<String> GATEWAY_PATTERNS = Arrays.asList("", "/pubsub/p", "/pubsub/r", "/pubsub/s",
            "/reqcb");

    public static final String EMAIL_SENDER = "noreply@sender.example";
}
