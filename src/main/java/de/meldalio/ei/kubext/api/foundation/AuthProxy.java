/*
 * Holds auth proxy settings with Lombok-generated getters and setters, and pairs each field except
 * image with a public constant that holds a key name. The deserializer annotation selects
 * Jackson's default bean deserialization, so no custom deserializer registered for the type
 * applies.
 */
package de.meldalio.ei.kubext.api.foundation;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@lombok.Getter
@lombok.Setter
@JsonDeserialize(using = JsonDeserializer.None.class)
public class AuthProxy
{
    /**
     * No key constant goes with image, unlike each of the other nine fields.
     */
    String image;
    public static final String TOKEN_HEADER = "APP_AUTH_TOKEN_HEADER";
    String tokenHeader;
    public static final String ROLES = "APP_AUTH_ROLES";
    String roles;
    public static final String ISSUER = "APP_AUTH_ISSUER";
    String issuer;
    public static final String CLIENT_ID = "APP_AUTH_CLIENT_ID";
    String clientId;
    public static final String CLIENT_SECRET = "APP_AUTH_CLIENT_SECRET";
    String clientSecret;
    public static final String UPSTREAM = "APP_UPSTREAM";
    String upstream;
    public static final String REDIRECT_URI = "APP_AUTH_REDIRECT_URI";
    String redirectUri;
    public static final String LOG_LEVEL = "APP_AUTH_LOGGING_MIN_LEVEL";
    String logLevel;
    public static final String SCOPES = "APP_AUTH_SCOPES";
    String scopes;
}
