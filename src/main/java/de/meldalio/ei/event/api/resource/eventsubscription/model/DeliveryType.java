/*
 * The two delivery modes; the lower-case constant names are the exact spellings name() and
 * valueOf() use.
 */
package de.meldalio.ei.event.api.resource.eventsubscription.model;

public enum DeliveryType {

  callback,
  server_sent_event
}
