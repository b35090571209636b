/*
 * Turns an ApiSpecification into its Api resource. The Api is located by a reference built from
 * the spec's base path and the resource namespace, then fetched or created as a modifiable
 * resource. Name, version, base path, category and, when present, OAuth2 scopes are copied onto
 * it.
 */
package de.meldalio.ei.rover.core.resource.apispecification.trafo;

import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.rover.api.resource.apispecification.model.ApiSpecification;
import de.meldalio.ei.rover.api.resource.apispecification.model.ApiSpecificationSpec;
import de.meldalio.ei.rover.core.foundation.RoverTrafo;
import de.meldalio.ei.stargate.api.foundation.Oauth2;
import de.meldalio.ei.stargate.api.foundation.Security;
import de.meldalio.ei.stargate.api.resource.api.model.Api;
import de.meldalio.ei.stargate.api.resource.api.model.ApiRef;
import de.meldalio.ei.stargate.api.resource.api.model.ApiSpec;

@TrafoSource(ApiSpecification.class)
@TrafoTarget(Api.class)
public class ApiSpecification2ApiTrafo extends RoverTrafo {

  public Api transform(ApiSpecification as) {
    try {
      ApiSpecificationSpec spec = as.getSpec();

      // Base path and namespace together form the Api's identity, so two specifications with the
      // same base path in one namespace map to the same Api.
      ApiRef _ar = buildApiRef(spec.getBasePath(), as.getNamespace());
      Api _a = (Api) buildModifiableResource(getStore(), _ar, as, as);
      ApiSpec _as = _a.getSpec();
      _as.setName(spec.getApiName());
      // Only the major version is carried over, so for example major version 2 becomes "v2".
      _as.setVersion("v" + spec.getMajorVersion());
      _as.setBasePath(spec.getBasePath());
      _as.setCategory(spec.getCategory());

      // Security is copied only when the spec declares an OAuth2 block; otherwise whatever
      // security the Api already had is left untouched.
      if (spec.getSecurity() != null && spec.getSecurity().getOauth2() != null) {
        Security sec = new Security();
        Oauth2 oauth2 = new Oauth2();
        oauth2.setScopes(spec.getSecurity().getOauth2().getScopes());
        sec.setOauth2(oauth2);
        _as.setSecurity(sec);
      }
      return _a;

    } catch (OutdatedSourceException x) {
      throw x;
    } catch (Exception x) {
      return (Api) failure(as, x);
    }
  }
}
