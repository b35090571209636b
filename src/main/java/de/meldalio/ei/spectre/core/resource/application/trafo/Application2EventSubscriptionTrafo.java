/*
 * Builds the EventSubscription for an Application in the event store realm of the current zone.
 * transform resolves that realm in the zone namespace and takes its EventStore. It then fills a
 * Subscription: the application id is the subscriber, "gateway" is the publisher, and delivery is
 * by server-sent events with data payload. The resulting resource is named after the subscriber
 * id, so there is one subscription per application id in each namespace.
 */
package de.meldalio.ei.spectre.core.resource.application.trafo;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.event.api.resource.eventstore.model.EventStore;
import de.meldalio.ei.event.api.resource.eventsubscription.model.DeliveryType;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.event.api.resource.eventsubscription.model.PayloadType;
import de.meldalio.ei.event.api.resource.eventsubscription.model.Subscription;
import de.meldalio.ei.event.api.resource.realm.model.Realm;
import de.meldalio.ei.event.api.resource.realm.model.RealmRef;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.spectre.api.resource.application.model.Application;
import de.meldalio.ei.spectre.core.foundation.SpectreTrafo;

@TrafoSource(Application.class)
@TrafoInfos({@TrafoInfo(Zone.class), @TrafoInfo(EventStore.class), @TrafoInfo(Realm.class), @TrafoInfo(Application.class)})
@TrafoTarget(EventSubscription.class)
public class Application2EventSubscriptionTrafo extends SpectreTrafo
{
	// Receives the source Application but keeps nothing from it, since transform is given the
	// application again.
	public Application2EventSubscriptionTrafo(Application application)
	{
	}

	/**
	 * Build an EventSubscription.
	 */
	public EventSubscription transform(Application application)
	{
		try
		{
			Zone z = getZone();
			String namespace = getZone().getZoneNamespace();
			
			// The realm name comes from the zone's event store realm setting, and the namespace is
			// the zone namespace, which is shared with the subscription ref below.
			RealmRef realmRef = new RealmRef().withNamespace(namespace).withName(z.getEventStoreRealm());
			Realm realm =  getStore().get(realmRef);
			EventStore e = realm.getEventStore(getStore(), true);
			
			// The subscriber id also becomes the resource name at the EventSubscriptionRef.
			String subscriberId = application.getApplicationId(getStore());
			String type = buildListenerEventType(getStore(), application);
			
			String publisherId = "gateway"; // Provider is always the gateway
			DeliveryType deliveryType = DeliveryType.server_sent_event;
			
			EventSubscriptionRef eventSubscriptionRef = new EventSubscriptionRef().withNamespace(namespace).withName(subscriberId);
			
			EventSubscription eventSubscription = buildModifiableResource(getStore(), eventSubscriptionRef, application, application);
			Subscription subscription = new Subscription();
			subscription.setSubscriberId(subscriberId);
			subscription.setPublisherId(publisherId);
			subscription.setType(type);
			subscription.setDeliveryType(deliveryType);
			subscription.setPayloadType(PayloadType.data);
			
			// The issuer is copied from the realm and the subscription URL from its EventStore, so
			// both follow the zone's configured realm.
			eventSubscription.getSpec().setRealm(realmRef);
			eventSubscription.getSpec().setIssuer(realm.getSpec().getIssuer());
			eventSubscription.getSpec().setSubscriptionUrl(e.getSpec().getSubscriptionUrl());
			eventSubscription.getSpec().setSubscription(subscription);
			
			return eventSubscription;
		}
		catch(OutdatedSourceException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			// Any other error, such as a lookup that fails, returns the failure result for this
			// application instead of throwing.
			return failure(application, ex);
		}
	}

}
