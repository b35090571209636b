/*
 * Base for raccoon resources that fixes their API group/version and resolves the zone named in the
 * spec against a resource store.
 */
package de.meldalio.ei.raccoon.api.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

/**
 * Base class for all raccoon resources, which have no mandatory application.
 * 
 */
public abstract class RaccoonResource extends ResourceImpl {

  public static final String API_GROUP = "raccoon.ei.meldalio.de";
  public static final String API_PURE_VERSION = "v1";
  public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

  public RaccoonResource() {
    super(API_VERSION);
  }

  public Zone getZone(final ResourceStore store, final boolean enforce) {
    RaccoonResourceSpec spec = spec();
    Zone z = null;
    // When StringUtil.isEmpty reports the zone name empty, the result is null, or with enforce set
    // the exception from Util.throwx is thrown instead.
    if (StringUtil.isEmpty(spec.getZone())) {
      if (enforce) {
        throw Util.throwx("No zone specified");
      }
    }
    else {
      // A named zone goes to Zone.get with the same enforce flag, so that call decides what
      // happens for an unknown name.
      z = Zone.get(store, spec.getZone(), enforce);
    }
    return z;
  }
}
