/*
 * Kinds of gateway a GatewaySpec can name through its type field.
 */
package de.meldalio.ei.gateway.api.resource.gateway.model;

import com.fasterxml.jackson.annotation.JsonFormat;

@JsonFormat(with = { JsonFormat.Feature.ACCEPT_CASE_INSENSITIVE_PROPERTIES })
public enum GatewayType {

    kong, KONG_CE, WORMHOLE

}
