/*
 * Masks credentials in resources before they are used elsewhere. Secrets and Tenants are changed
 * in place, and every resource is returned as the same object.
 */
package de.meldalio.ei.metrics.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;
import de.meldalio.ei.foundation.resource.store.k8s.Secret;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.metrics.api.resource.tenant.model.Tenant;
import de.meldalio.ei.metrics.api.resource.tenant.model.TenantSpec;

public class MetricsRegressionResourceObfuscator extends ResourceObfuscatorImpl {
    
    @Override
    public Resource obfuscateResource(Resource r) {
        // The two checks are separate ifs, so a resource is changed by each type it matches.
        if (r instanceof Secret) obfuscateSecret((Secret)r);
        if (r instanceof Tenant) obfuscateTenant((Tenant)r);
        return r;
    }

    private void obfuscateSecret(Secret r) {
        var value = r.getData().get("auth.yml");
        // Double quotes become single quotes first, so one pattern catches both quoting styles.
        // The entry is written back decoded, not base64-encoded again.
        r.getData().put("auth.yml", Util.decodeBase64(value).replace("\"", "'").replaceAll("password: '[^']*'", "password: '<<obfuscated>>'"));
    }
    
    private void obfuscateTenant(Tenant t) {
        TenantSpec ts = t.getSpec();
        // A missing spec or password leaves the tenant unchanged.
        if (ts == null || ts.getPassword() == null) return;
        t.getSpec().setPassword("<<obfuscated>>");
    }

}
