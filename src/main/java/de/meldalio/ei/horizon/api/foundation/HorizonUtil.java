package de.meldalio.ei.horizon.api.foundation;

public class HorizonUtil {
    public static String buildPublishEventsPath() {
        // These are fixed paths. Only the callback path varies, for example zone "eu" gives
        // "/horizon-eu/callback/v1".
        return "/horizon/events/v1";
    }

    public static String buildCallbackEventsPath(String zone) {
        return "/horizon-" + zone + "/callback/v1";
    }

    public static String buildServerSendEventPath() {
        return "/horizon/sse/v1";
    }
}
