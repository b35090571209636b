/*
 * Turns one subscription entry of a rover into an ApiSubscription resource in the rover's
 * namespace, named by SpectreTrafo from the normalized base path and the rover name. The spec
 * records the base path, the zone and an application reference for the rover, whose name is also
 * written to a label. Security is filled from up to three sources, and each later source replaces
 * what an earlier one set. OutdatedSourceException is rethrown, and any other exception goes to
 * failure together with the raw base path.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.rover.api.resource.rover.model.BasicAuth;
import de.meldalio.ei.rover.api.resource.rover.model.Oauth2;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.api.resource.rover.model.Subscription;
import de.meldalio.ei.rover.core.resource.rover.RoverUtil;
import de.meldalio.ei.spectre.core.foundation.SpectreTrafo;
import de.meldalio.ei.stargate.api.foundation.Security;
import de.meldalio.ei.stargate.api.resource.api.model.Api;
import de.meldalio.ei.stargate.api.resource.apiexposure.model.ApiExposure;
import de.meldalio.ei.stargate.api.resource.apisubscription.model.ApiSubscription;
import de.meldalio.ei.stargate.api.resource.apisubscription.model.ApiSubscriptionRef;
import de.meldalio.ei.stargate.api.resource.apisubscription.model.ApiSubscriptionSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TrafoSource(value = Rover.class, subResource = "subscriptions")
@TrafoInfos({ @TrafoInfo(Api.class), @TrafoInfo(ApiExposure.class), @TrafoInfo(Team.class), @TrafoInfo(Zone.class) })
@TrafoTarget(ApiSubscription.class)

public class Subscription2ApiSubscriptionTrafo extends AbstractRoverTrafo {

  private static final Logger log = LoggerFactory.getLogger(Subscription2ApiSubscriptionTrafo.class);

  public Subscription2ApiSubscriptionTrafo(Rover r, Zone z) {
    super(r, z);
  }

  public ApiSubscription transform(Subscription s) {
    try {
      Rover r = this.getRover();
      // The stored path is always a slash followed by what Util.stripPath makes of the configured
      // value. The same string feeds both the name and the spec, so the two agree.
      String apiBasePath = "/" + Util.stripPath(s.getBasePath());

      ApiSubscription _as = null;

      String name = SpectreTrafo.buildApiSubscriptionName(apiBasePath, r.getName());
      ApiSubscriptionRef asr = new ApiSubscriptionRef().withName(name).withNamespace(r.getNamespace());
      _as = buildModifiableResource(getStore(), asr, r, r);

      ApplicationRef ar = new ApplicationRef().withName(r.getName()).withNamespace(r.getNamespace());
      // The label carries the same application name as the reference set in the spec below.
      ResourceUtil.addLabel(_as, ResourceImpl.buildLabelName("application"), ar.getName());

      ApiSubscriptionSpec _ass = _as.getSpec();
      _ass.setApiBasePath(apiBasePath);
      _ass.setApplication(ar);
      _ass.setZone(new ZoneRef().with(this.getZone()));

      // Security from oauthConfig
      if (s.getOauthConfig() != null) {
        // This source has the lowest precedence and survives only when neither security.oauth2 nor
        // security.basicAuth is given, since both later blocks replace the whole Security object.
        Security sec = new Security();
        sec.setOauth2(s.getOauthConfig().toStargateSecurity());
        _ass.setSecurity(sec);        
      }

      // This replaces any Security taken from oauthConfig with the complete Security object that
      // RoverUtil.setOauthFlows returns.
      if (s.getSecurity() != null && s.getSecurity().getOauth2() != null) {
        Oauth2 oauth2 = s.getSecurity().getOauth2();
        Security _sec = RoverUtil.setOauthFlows(oauth2);
        _ass.setSecurity(_sec);
      }

      // This is checked last, so basicAuth wins when present. The new Security holds only username
      // and password, which drops any OAuth2 settings chosen above. E.g. a subscription with both
      // security.oauth2 and security.basicAuth ends up with basic auth only.
      if (s.getSecurity() != null && s.getSecurity().getBasicAuth() != null) {
        BasicAuth basicAuth          = s.getSecurity().getBasicAuth();
        de.meldalio.ei.stargate.api.foundation.BasicAuth stargateBasicAuth = new de.meldalio.ei.stargate.api.foundation.BasicAuth();
        stargateBasicAuth.setUsername(basicAuth.getUsername());
        stargateBasicAuth.setPassword(basicAuth.getPassword());
        Security                     stargateSecurity = new Security();
        stargateSecurity.setBasicAuth(stargateBasicAuth);
        _ass.setSecurity(stargateSecurity);
      }     

      return _as;
    }
    catch (OutdatedSourceException x) {
      throw x;
    }
    catch (Exception x) {
      // The raw base path from the subscription, not the normalized one, is the value passed to
      // failure.
      return failure(getRover(), x, "can't transform subscription #1", s.getBasePath());
    }
  }

}
