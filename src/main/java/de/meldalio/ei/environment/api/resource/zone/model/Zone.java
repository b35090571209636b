package de.meldalio.ei.environment.api.resource.zone.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.environment.api.foundation.EnvironmentResource;
import de.meldalio.ei.event.api.resource.eventstore.model.EventStoreRef;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.gateway.api.resource.gateway.model.GatewayRef;
import de.meldalio.ei.identity.api.resource.client.model.Client;
import de.meldalio.ei.identity.api.resource.identityprovider.model.IdentityProviderRef;
import de.meldalio.ei.permission.api.resource.permissionprovider.model.PermissionProviderRef;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Kind;
import io.fabric8.kubernetes.model.annotation.Version;

import java.net.URL;
import java.util.Collection;

/**
 * Resource whose spec bundles the gateway, identity provider, permission provider and event store
 * a zone uses.
 */
@Group("acp.ei.meldalio.de")
@Version("v1")
@Kind("Zone")
public class Zone extends EnvironmentResource {

  /**
   * Spec starts non-null so the derived getters can read it at once; status stays null until set.
   */
  private ZoneSpec spec = new ZoneSpec();
  private ZoneStatus status;

  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    // Supplies the concrete status type for this resource.
    return new ZoneStatus();
  }


  /**
   * Gets a Zone by zoneName from the given ResourceStore.
   *
   * @param store the store to be used
   * @param zoneName name of the Zone
   * @param enforce flag to enforce it (if false null is returned, if Zone not found)
   * @return a Zone or null
   */
  public static Zone get(ResourceStore store, String zoneName, boolean enforce) {
    // Matches on name only, so a zone is found in any namespace the store holds.
    Collection<Zone> zs = store.getAll(Zone.class, z -> StringUtil.isEquals(zoneName,z.getName()));
    return ResourceUtil.get(zs, Zone.class, "name="+zoneName, enforce);
  }

  /**
   * Derived values are marked JsonIgnore so they stay out of the serialized resource.
   */
  @JsonIgnore
  public String getZoneNamespace() {
    // spec.namespace, when set, overrides the Zone's own namespace; component refs without a
    // namespace fall back to this value.
    return StringUtil.ensure(spec.getNamespace(), getNamespace());
  }

  @JsonIgnore
  public String getGatewayRealm() {
    // The realm is the zone's name unless the gateway sets its own.
    return StringUtil.ensure(spec.getGateway().getRealm(), getMetadata().getName());
  }

  @JsonIgnore
  public String getIdentityProviderRealm() {
    return StringUtil.ensure(spec.getIdentityProvider().getRealm(), getMetadata().getName());
  }

  @JsonIgnore
  public String getEventStoreRealm() {
    if (spec.getEventStore()==null)  throw Util.throwx("No EventStore exists in  Zone #1", this);
    return StringUtil.ensure(spec.getEventStore().getRealm(), getMetadata().getName());
  }

  @JsonIgnore
  public GatewayRef getGatewayRef() {
    // Both a missing component and a missing ref fail hard. The result is a new ref, so filling in
    // the namespace leaves the spec unchanged. Example: a ref without namespace in a zone with
    // spec.namespace "gw-ns" resolves to namespace "gw-ns".
    if (spec.getGateway()==null) throw new RuntimeException("No 'gateway specified of zone '"+getMetadata().getName()+"''");
    GatewayRef r = spec.getGateway().getGateway();
    if (r==null) throw new RuntimeException("No 'gateway specified in zoneGateway of zone '"+getMetadata().getName()+"''");
    String name = r.getName();
    String namespace = StringUtil.ensure(r.getNamespace(), getZoneNamespace());
    return (GatewayRef)new GatewayRef().withName(name).withNamespace(namespace);
  }

  @JsonIgnore
  public IdentityProviderRef getIdentityProviderRef() {
    if (spec.getIdentityProvider()==null) throw new RuntimeException("No 'identityProvider specified of zone '"+getMetadata().getName()+"''");
    IdentityProviderRef r = spec.getIdentityProvider().getIdentityProvider();
    if (r==null) throw new RuntimeException("No 'identityProvider specified in identityProvider of zone '"+getMetadata().getName()+"''");
    String name = r.getName();
    String namespace = StringUtil.ensure(r.getNamespace(), getZoneNamespace());
    return (IdentityProviderRef)new IdentityProviderRef().withName(name).withNamespace(namespace);
 }

  @JsonIgnore
  public PermissionProviderRef getPermissionProviderRef() {
    if (spec.getPermissionProvider()==null) throw new RuntimeException("No 'permissionProvider specified of zone '"+getMetadata().getName()+"''");
    PermissionProviderRef r = spec.getPermissionProvider().getPermissionProvider();
    if (r==null) throw new RuntimeException("No 'permissionProvider specified in permissionProvider of zone '"+getMetadata().getName()+"''");
    String name = r.getName();
    String namespace = StringUtil.ensure(r.getNamespace(), getZoneNamespace());
    return (PermissionProviderRef)new PermissionProviderRef().withName(name).withNamespace(namespace);
 }

  @JsonIgnore
  public EventStoreRef getEventStoreRef() {
    if (spec.getEventStore()==null) throw new RuntimeException("No 'eventStore specified of zone '"+getMetadata().getName()+"''");
    EventStoreRef r = spec.getEventStore().getEventStore();
    if (r==null) throw new RuntimeException("No 'eventStore specified in eventStore of zone '"+getMetadata().getName()+"''");
    String name = r.getName();
    String namespace = StringUtil.ensure(r.getNamespace(), getZoneNamespace());
    return (EventStoreRef)new EventStoreRef().withName(name).withNamespace(namespace);
  }

  /**
   * Looks up the Client named by gatewayClientId in the identity provider ref's namespace, or in the
   * zone namespace when the ref names none. Returns null when any part is missing, unless ensure is
   * set, in which case it throws.
   */
  public Client getGatewayClient(ResourceStore store, boolean ensure) {
    // 1. finde die Gateway-Client-ID im Spec
    // 2. finde den Client im Store
    Client c = null;

    ZoneIdentityProvider zip = getSpec().getIdentityProvider();
    if(zip!=null) {
      IdentityProviderRef ipr = zip.getIdentityProvider();
      if(ipr!=null) {
        c = (Client) store.get(Client.class, StringUtil.ensure(ipr.getNamespace(), getZoneNamespace()), zip.getGatewayClientId());
      }
    }
    
    
    if (c==null && ensure) throw Util.throwx("Gateway-Client not found for Zone #1", this);
    return c;
  }

  @JsonIgnore
  public String getGatewayUrl() {
    if (spec.getGateway()==null)  throw Util.throwx("No Gateway exists in  Zone #1", this);
    return spec.getGateway().getApiBaseUrl();
  }

  public String buildGatewayUrl(String path) {
    return Util.buildUrl(getGatewayUrl(), path);
  }

  public URL buildGatewayURL(String path) {
    // Any failure, including a malformed URL, is rethrown with the zone and path attached.
    try {
      String url = buildGatewayUrl(path);
      return new URL(url);
    }
    catch (Exception e) {
      throw Util.throwx(e, "can't build gateway-url for zone #1 and path #2", this, path);
    }
  }

  @JsonIgnore
  public String getIssuerUrl() {
    if (spec.getIdentityProvider()==null)  throw Util.throwx("No IdentityProvider exists in  Zone #1", this);
    return spec.getIdentityProvider().getIssuer();
  }

  @JsonIgnore
  public String buildIssuerEndpointUrl(String path) {
    if (spec.getIdentityProvider()==null)  throw Util.throwx("No IdentityProvider exists in  Zone #1", this);

    return Util.buildUrl(spec.getIdentityProvider().getIssuer(), path);
  }

  /**
   * Get the Permission-Url for a specific Client.
   * The url is built on the gateway-url of this zone.
   *
   * @param clientId the Client-Id to get the url for
   * @return the permission-url.
   */
  public String getPermissionClientUrl(String clientId) {
    // Example: clientId "app1" gives the gateway base URL plus
    // "/eni/chevron/v2/permission?application=app1".
    return buildGatewayUrl("/eni/chevron/v2/permission?application="+clientId);
  }

  /**
   * Gets the Zone hosting the event store: the referenced zone if set, otherwise this zone.
   *
   * @param store the store to look up the referenced zone
   * @return the event store zone or null, if no event store is specified
   */
  public Zone getEventStoreZone(ResourceStore store) {
    // Three outcomes: null without an event store, the referenced zone from the store, or this
    // zone.
    if (spec.getEventStore()==null) return null;
    if(spec.getEventStore().getZone()!=null) {
      return (Zone) store.get(spec.getEventStore().getZone());
    }
    return this;
  }

  public void setSpec(final ZoneSpec spec) {
    this.spec = spec;
  }

  public void setStatus(final ZoneStatus status) {
    this.status = status;
  }

  @Override
  public ZoneSpec getSpec() {
    return spec;
  }

  @Override
  public ZoneStatus getStatus() {
    return status;
  }
}
