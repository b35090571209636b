/*
 * Status type for PermissionProvider, adding nothing to the inherited status fields.
 */
package de.meldalio.ei.permission.api.resource.permissionprovider.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class PermissionProviderStatus extends ResourceStatusImpl {
}
