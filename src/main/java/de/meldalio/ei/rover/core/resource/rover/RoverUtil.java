/*
 * Converts rover Oauth2 settings into a stargate Security object that holds a stargate Oauth2.
 * Token endpoint and scopes are copied in every case. Grant type, credentials and client data are
 * copied only when a grant type is set.
 */
package de.meldalio.ei.rover.core.resource.rover;

import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.rover.api.resource.rover.model.GrantType;
import de.meldalio.ei.rover.api.resource.rover.model.Oauth2;
import de.meldalio.ei.stargate.api.foundation.Security;

/**
 * Utility class for the rover resource
 */
public class RoverUtil {

    public static Security setOauthFlows(Oauth2 oauth2){
        Security _sec =  new Security();

        de.meldalio.ei.stargate.api.foundation.Oauth2 _oauth2 = new de.meldalio.ei.stargate.api.foundation.Oauth2();
        //required
        _oauth2.setTokenEndpoint(oauth2.getTokenEndpoint());
        //optionals
        _oauth2.setScopes(oauth2.getScopes());
        // With no grant type, the result carries only endpoint and scopes, even if a client id and
        // secret are present.
        if(oauth2.getGrantType() != null){
            final GrantType grantType = oauth2.getGrantType();
            _oauth2.setGrantType(grantType.name());
            // PASSWORD copies username and password, and REFRESH_TOKEN copies the refresh token;
            // any other grant type copies neither.
            if(grantType == GrantType.PASSWORD){
                _oauth2.setUsername(oauth2.getUsername());
                _oauth2.setPassword(oauth2.getPassword());
            } else if (grantType.equals(GrantType.REFRESH_TOKEN)) {
                _oauth2.setRefreshToken(oauth2.getRefreshToken());
            }

            // Client id and secret are copied as a pair: if either is null or empty, neither is
            // set.
            if(oauth2.getClientId() != null && StringUtil.isNotEmpty(oauth2.getClientId())){
                if(oauth2.getClientSecret() != null && StringUtil.isNotEmpty(oauth2.getClientSecret())){
                    _oauth2.setClientId(oauth2.getClientId());
                    _oauth2.setClientSecret(oauth2.getClientSecret());
                }
            }
        }
        _sec.setOauth2(_oauth2);
        return _sec;
    }
}
