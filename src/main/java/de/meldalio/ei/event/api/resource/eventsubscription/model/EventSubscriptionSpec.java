/*
 * Holds the realm reference, issuer, subscription URL and subscription parameters of an event
 * subscription.
 */
package de.meldalio.ei.event.api.resource.eventsubscription.model;

import de.meldalio.ei.event.api.resource.realm.model.RealmRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class EventSubscriptionSpec extends ResourceSpecImpl {

	private RealmRef realm;
	private String issuer;
	private String subscriptionUrl;
  /**
   * This is the Subscription class of this package, a different type from the Subscription
   * resource listed by DataplaneApi.
   */
  private Subscription subscription;


  public RealmRef getRealm() {
    return this.realm;
  }

  public String getIssuer() {
    return this.issuer;
  }

  public String getSubscriptionUrl() {
    return this.subscriptionUrl;
  }

  public Subscription getSubscription() {
    return this.subscription;
  }


  public void setRealm(final RealmRef realm) {
		this.realm = realm;
	}

  public void setIssuer(final String issuer) {
    this.issuer = issuer;
  }

  public void setSubscriptionUrl(final String subscriptionUrl) {
    this.subscriptionUrl = subscriptionUrl;
  }

  public void setSubscription(final Subscription subscription) {
    this.subscription = subscription;
  }
}
