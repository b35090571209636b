package de.meldalio.ei.rover.api.resource.teaminfo.model;

/**
 * Placeholder and variable keys shared by the info models, which implement this interface to use
 * them unqualified. All members are implicitly public static final.
 */
public interface TcpInfoConstants {
  /**
   * Default for info fields that have not been filled in yet; compare with equals, since a set
   * value may be an equal string from elsewhere.
   */
  String MISSING = "<missing>";

  // ---  IRIS ----------------------------------------------------------------

  /** IRIS client id */
  String VAR_IRIS_CLIENT_ID = "tardis.iris.client.id";

  /** IRIS client secret */
  String VAR_IRIS_CLIENT_SECRET = "tardis.iris.client.secret";

  /** IRIS issuer url */
  String VAR_IRIS_URL_ISSUER = "tardis.iris.url.issuer";

  /** IRIS token endpoint url */
  String VAR_IRIS_URL_TOKEN = "tardis.iris.url.token";


  // ---  Stargate  -----------------------------------------------------------

  /** Stargate issuer url */
  String VAR_STARGATE_URL_ISSUER = "tardis.stargate.url.issuer";

  /** Stargate url */
  String VAR_STARGATE_URL = "tardis.stargate.url";


  /** Stargate api endpoint url */
  String VAR_STARGATE_URL_API = "tardis.stargate.url.api";


  // ---  Horizon  ------------------------------------------------------------

  /** Horizon event url */
  String VAR_HORIZON_EVENT_URL = "tardis.horizon.event.url";

  /** Horizon subscription id */
  String VAR_HORIZON_SUBSCRIPTION_ID = "tardis.horizon.subscription.id";

  /** Horizon subscription url */
  String VAR_HORIZON_SUBSCRIPTION_URL = "tardis.horizon.subscription.url";


  // ---  Chevron -------------------------------------------------------------

  /** Chevron api url */
  String VAR_CHEVRON_URL = "tardis.chevron.url";

  /** Chevron application name */
  String VAR_CHEVRON_APPLICATION = "tardis.chevron.application";


  // ---  Raccoon -------------------------------------------------------------

  /** Raccoon insert / store url */
  String VAR_RACCOON_INSERT_URL = "tardis.raccoon.insert.url";

  /** Raccoon select / query url */
  String VAR_RACCOON_SELECT_URL = "tardis.raccoon.select.url";

  /** Raccoon observer url */
  String VAR_RACCOON_OBSERVER_URL = "tardis.raccoon.observer.url";

}
