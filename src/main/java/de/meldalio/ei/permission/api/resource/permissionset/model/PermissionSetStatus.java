/*
 * Status type for PermissionSet, adding nothing to the inherited status fields.
 */
package de.meldalio.ei.permission.api.resource.permissionset.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class PermissionSetStatus extends ResourceStatusImpl {
}
