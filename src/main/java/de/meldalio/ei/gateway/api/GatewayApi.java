/*
 * Declares the eight resource types this gateway API uses as ResourceUsage annotations on
 * GatewayApi, and exposes them as a class array.
 */
package de.meldalio.ei.gateway.api;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.gateway.api.resource.consumer.model.Consumer;
import de.meldalio.ei.gateway.api.resource.consumerupstreambasicauth.model.ConsumerUpstreamBasicAuth;
import de.meldalio.ei.gateway.api.resource.consumerupstreamoauth.model.ConsumerUpstreamOauth;
import de.meldalio.ei.gateway.api.resource.gateway.model.Gateway;
import de.meldalio.ei.gateway.api.resource.realm.model.Realm;
import de.meldalio.ei.gateway.api.resource.route.model.Route;
import de.meldalio.ei.gateway.api.resource.routelistener.model.RouteListener;
import de.meldalio.ei.gateway.api.resource.routepermission.model.RoutePermission;

/**
 * CLASSES is obtained by passing GatewayApi.class to InfoUtil.getUsedResources, so this annotation
 * list is what a resource type must be added to.
 */
@ResourceUsages(
    {@ResourceUsage(value = Gateway.class), @ResourceUsage(value = Realm.class),
     @ResourceUsage(value = Consumer.class), @ResourceUsage(value = Route.class),
     @ResourceUsage(value = RoutePermission.class), @ResourceUsage(
         value = RouteListener.class),
     @ResourceUsage(value = ConsumerUpstreamOauth.class),
     @ResourceUsage(value = ConsumerUpstreamBasicAuth.class)})
public class GatewayApi {
  // Static and final, so the lookup runs once during class initialization and every reader gets
  // the same array instance.
  public final static Class<? extends Resource>[] CLASSES =
      InfoUtil.getUsedResources(GatewayApi.class);
}
