/*
 * Consumer status adds no fields; Consumer.internalCreateStatus creates instances of it.
 */
package de.meldalio.ei.gateway.api.resource.consumer.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class ConsumerStatus extends ResourceStatusImpl {

}
