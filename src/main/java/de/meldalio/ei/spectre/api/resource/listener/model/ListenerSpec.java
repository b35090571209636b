/*
 * Desired state of a listener. It holds the owning application reference, consumer and provider
 * references of a separate application model, an approval flag, and an API listener and an event
 * listener, of which Listener acts on exactly one. The two application reference types share a
 * simple name and differ only by package.
 */
package de.meldalio.ei.spectre.api.resource.listener.model;

import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.spectre.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.stargate.api.foundation.ZoneResourceSpec;

public class ListenerSpec extends ZoneResourceSpec {
  /**
   * Deprecated own zone field that overrides the zone accessors from ZoneResourceSpec, so getZone
   * and setZone read and write this field rather than the base one.
   */
  @Deprecated
  private ZoneRef zone;
  /**
   * This module's application reference, which Listener resolves in getApplication and compares in
   * getListeners. Consumer and provider use the other package's reference type and are fetched
   * directly from the store.
   */
  private ApplicationRef application;
  private de.meldalio.ei.application.api.resource.application.model.ApplicationRef consumer;
  private de.meldalio.ei.application.api.resource.application.model.ApplicationRef provider;
  private ApiListener apiListener;
  private EventListener eventListener;
  /**
   * Defaults to false until setApproved is called.
   */
  private boolean approved;

  @Override
  @Deprecated
  public ZoneRef getZone() {
    return zone;
  }

  public ApplicationRef getApplication() {
    return application;
  }

  public de.meldalio.ei.application.api.resource.application.model.ApplicationRef getConsumer() {
    return consumer;
  }

  public de.meldalio.ei.application.api.resource.application.model.ApplicationRef getProvider() {
    return provider;
  }

  public ApiListener getApiListener() {
    return apiListener;
  }

  public EventListener getEventListener() {
    return eventListener;
  }

  public boolean isApproved() {
    return approved;
  }

  @Override
  @Deprecated
  public void setZone( final ZoneRef zone ) {
    this.zone = zone;
  }

  public void setApplication( final ApplicationRef application ) {
    this.application = application;
  }

  public void setConsumer( final de.meldalio.ei.application.api.resource.application.model.ApplicationRef consumer ) {
    this.consumer = consumer;
  }

  public void setProvider( final de.meldalio.ei.application.api.resource.application.model.ApplicationRef provider ) {
    this.provider = provider;
  }

  public void setApiListener( final ApiListener apiListener ) {
    this.apiListener = apiListener;
  }

  public void setEventListener( final EventListener eventListener ) {
    this.eventListener = eventListener;
  }


  public void setApproved( final boolean approved ) {
    this.approved = approved;
  }
}
