/*
 * Holds a zone's identity provider settings: the provider reference, a realm override, the issuer
 * URL and an optional gateway client ID.
 */
package de.meldalio.ei.environment.api.resource.zone.model;

import de.meldalio.ei.identity.api.resource.identityprovider.model.IdentityProviderRef;

public class ZoneIdentityProvider extends ZoneComponent {

  private IdentityProviderRef identityProvider;
  private String realm;       // nur wenn anders als der globale Realm!

  /**
   * Zone.getIssuerUrl returns this, and buildIssuerEndpointUrl uses it as the base URL.
   */
  private String issuer;             // Issuer-Url

  /**
   * Zone.getGatewayClient looks up the Client with this ID in the ref's namespace, or in the zone
   * namespace when the ref has none.
   */
  private String gatewayClientId;     // optional


  public void setIdentityProvider(final IdentityProviderRef identityProvider) {
    this.identityProvider = identityProvider;
  }

  public void setRealm(final String realm) {
    this.realm = realm;
  }

  public void setIssuer(final String issuer) {
    this.issuer = issuer;
  }

  public void setGatewayClientId(final String gatewayClientId) {
    this.gatewayClientId = gatewayClientId;
  }

  public IdentityProviderRef getIdentityProvider() {
    return identityProvider;
  }

  public String getRealm() {
    return realm;
  }

  public String getIssuer() {
    return issuer;
  }

  public String getGatewayClientId() {
    return gatewayClientId;
  }
}
