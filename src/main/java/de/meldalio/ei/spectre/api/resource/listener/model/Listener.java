/*
 * Custom resource of a fixed group and version for a listener whose spec holds an API listener or
 * an event listener, and is treated as one kind only when exactly one of the two is set.
 * adjustLabels writes a label holding the API name or the event-type name, and the static finders
 * query the store by that label or by application while skipping deleted items. Instance methods
 * resolve the related application, consumer, provider, API, event type and event subscription
 * through the resource store. getHullItems collects the references held in the status.
 */
package de.meldalio.ei.spectre.api.resource.listener.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.spectre.api.foundation.LegacySpectreResource;
import de.meldalio.ei.spectre.api.resource.application.model.Application;
import de.meldalio.ei.stargate.api.resource.api.model.Api;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@Group( "acp.ei.meldalio.de" )
@Version( "v1" )
public class Listener extends LegacySpectreResource {
  /**
   * The spec starts as an empty object, so adjustLabels and the is-methods can call its getters
   * without a null check. The status has no initial value, and internalCreateStatus supplies
   * ListenerStatus as its concrete type.
   */
  private ListenerSpec spec = new ListenerSpec();
  private ListenerStatus status;

  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new ListenerStatus();
  }

  public static String buildApiLabelName() {
    return buildLabelName( "api" );
  }

  public static String buildEventTypeLabelName() {
    return buildLabelName( "eventType" );
  }

  /**
   * Chooses the label from whichever side of the spec is filled. An API listener yields the API
   * label set to the name built from its base path, and an event listener yields the event-type
   * label. With both sides set or neither, nothing is adjusted and false is returned.
   */
  @Override
  public boolean adjustLabels() {
    if ( spec.getApiListener() != null
            && spec.getEventListener() == null ) {
      return adjustLabel( buildApiLabelName(), Api.buildName( spec.getApiListener().getApiBasePath() ) );
    } else if ( spec.getApiListener() == null
            && spec.getEventListener() != null ) {
      return adjustLabel( buildEventTypeLabelName(), EventType.buildName( spec.getEventListener().getEventType() ) );
    } else {
      return false;
    }
  }

  /**
   * Builds a one-entry label map, passing the given value once more through this resource's
   * buildLabelValue on top of the API or event-type encoding that callers already applied.
   */
  private static Map<String, String> buildLabels( final String labelName, final String application ) {
    final Map<String, String> ls = new HashMap<>();
    ls.put( labelName, buildLabelValue( application ) );
    return ls;
  }

  /**
   * Searches only the application's namespace, with no label filter, and keeps listeners that are
   * not deleted and whose spec application is the same as the given one.
   */
  public static Collection<Listener> getListeners( final ResourceStore store, final Application listenerApplication ) {
    return store.getAll( Listener.class, listenerApplication.getNamespace(), null,
            ( l ) -> !l.isDeleted() && listenerApplication.isSame( l.getSpec().getApplication() ) );
  }

  /**
   * Searches all namespaces (null namespace) by the API label, so it only finds listeners whose
   * label was set for this base path, and drops deleted ones.
   */
  public static Collection<Listener> getApiListeners( final ResourceStore store,
                                                      final String apiBasePath ) {
    return store.getAll( Listener.class, null,
            buildLabels( buildApiLabelName(), Api.buildLabelValue( Api.buildName( apiBasePath ) ) ),
            ( ae ) -> !ae.isDeleted() );
  }

  public static Collection<Listener> getEventListeners( final ResourceStore store,
                                                        final String eventType ) {
    return store.getAll( Listener.class, null,
            buildLabels( buildEventTypeLabelName(), EventType.buildLabelValue( EventType.buildName( eventType ) ) ),
            ( ae ) -> !ae.isDeleted() );
  }

  /**
   * Returns null when the base path is null or when Api.get finds nothing for it; otherwise it
   * returns the found API. getEventType below follows the same pattern for the event type.
   */
  public Api getApi( final ResourceStore store, final ApiListener al ) {
    final String apiBasePtah = al.getApiBasePath();
    if ( apiBasePtah != null ) {
      final Api api = Api.get( store, apiBasePtah, false );
      if ( api != null ) {
        return api;
      }
    }
    return null;
  }

  public EventType getEventType( final ResourceStore store, final EventListener el ) {
    final String evt = el.getEventType();
    if ( evt != null ) {
      final EventType eventType = EventType.get( store, evt, false );
      if ( eventType != null ) {
        return eventType;
      }
    }
    return null;
  }

  /**
   * Both checks use the same exclusivity rule as adjustLabels, and JsonIgnore keeps them out of
   * the serialized resource.
   */
  @JsonIgnore
  public boolean isApiListener() {
    return spec.getApiListener() != null && spec.getEventListener() == null;
  }

  @JsonIgnore
  public boolean isEventListener() {
    return spec.getApiListener() == null && spec.getEventListener() != null;
  }

  /**
   * Resolves this listener's application with enforcement switched on, then hands it to the static
   * lookup.
   */
  public EventSubscription getListenerEventSubsciption( final ResourceStore store ) {
    final Application la = getApplication( store, true );
    return getListenerEventSubsciption( store, la );
  }

  /**
   * Follows the chain from the spectre application to its application resource, then to that
   * resource's ensured zone, then to the zone's event-store zone. The result is null when there is
   * no event-store zone. Otherwise the subscription is fetched by reference, using the event-store
   * zone's namespace and the application id as its name.
   */
  public static EventSubscription getListenerEventSubsciption( final ResourceStore store, final Application la ) {
    final de.meldalio.ei.application.api.resource.application.model.Application _la = la.getApplication( store, true );
    final Zone z = _la.ensureZone( store );
    final Zone ez = z.getEventStoreZone( store );
    if ( ez == null ) {
      return null;
    }
    final String zns = ez.getZoneNamespace();
    final String name = la.getApplicationId( store );
    final EventSubscriptionRef esr = new EventSubscriptionRef().withNamespace( zns ).withName( name );
    return store.get( esr );
  }


  /**
   * Resolves the spec's application reference through the inherited get, labelled "application",
   * and passes the enforce flag through unchanged.
   */
  public Application getApplication( final ResourceStore store, final boolean enforce ) {
    return get( "application", spec.getApplication(), store, enforce );
  }

  public de.meldalio.ei.application.api.resource.application.model.Application getConsumer( final ResourceStore store ) {
    return store.get( spec.getConsumer() );
  }

  public de.meldalio.ei.application.api.resource.application.model.Application getProvider( final ResourceStore store ) {
    return store.get( spec.getProvider() );
  }

  /**
   * Gathers the consumer approval, provider approval, route listener and every event subscription
   * reference from the status into a set, which drops duplicates. When the status is null, the set
   * is empty.
   */
  @Override
  protected Collection<ResourceItem> getHullItems( final ResourceStore store ) {
    final Collection<ResourceItem> his = new HashSet<>();
    if ( status != null ) {
      his.add( status.getConsumerApproval() );
      his.add( status.getProviderApproval() );
      his.add( status.getRouteListener() );
      his.addAll( status.getEventsubscriptions() );
    }
    return his;
  }

  public void setSpec( final ListenerSpec spec ) {
    this.spec = spec;
  }

  public void setStatus( final ListenerStatus status ) {
    this.status = status;
  }

  @Override
  public ListenerSpec getSpec() {
    return spec;
  }

  @Override
  public ListenerStatus getStatus() {
    return status;
  }
}
