/*
 * Replaces the ids held in the status of Organization and DatasourcePermission resources with
 * fixed numbers, changing the resource in place and returning it; any other resource type comes
 * back untouched.
 */
package de.meldalio.ei.observer.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;
import de.meldalio.ei.observer.api.resource.datasourcepermission.model.DatasourcePermission;
import de.meldalio.ei.observer.api.resource.organization.model.Organization;

public class ObserverRegressionResourceObfuscator extends ResourceObfuscatorImpl {
    @Override
    public Resource obfuscateResource(Resource r) {
        if (r instanceof Organization o) {
            obfuscate(o);
        }
        if (r instanceof DatasourcePermission dp) {
            obfuscate(dp);
        }
        return r;
    }

    private void obfuscate(DatasourcePermission dp) {
        // Only an id that is already set gets replaced, so a missing status or id stays missing.
        if (dp.getStatus()!=null && dp.getStatus().getDatasourceId()!=null) {
            dp.getStatus().setDatasourceId(60L);
        }
    }

    private void obfuscate(Organization o) {
        if (o.getStatus()!=null && o.getStatus().getOrgId()!=null) {
            o.getStatus().setOrgId(42L);
        }
    }
}
