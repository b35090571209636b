/*
 * Status for ResourceLog, adding nothing to the common status fields.
 */
package de.meldalio.ei.foundation.resource.roof.resourcelog.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class ResourceLogStatus extends ResourceStatusImpl
{
}
