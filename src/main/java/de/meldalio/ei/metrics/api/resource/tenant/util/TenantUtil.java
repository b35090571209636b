/*
 * Static helpers that make tenant credentials: a random password and a username built from the
 * realm and the tenant.
 */
package de.meldalio.ei.metrics.api.resource.tenant.util;

import de.meldalio.ei.metrics.api.resource.realm.model.Realm;
import de.meldalio.ei.metrics.api.resource.tenant.model.Tenant;

import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;

public class TenantUtil {

    /**
     * One shared SecureRandom, reused by every call to GeneratePassword.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String GeneratePassword() {
        // 32 alphanumeric characters from a cryptographically strong source
        return RandomStringUtils.random(32, 0, 0, true, true, null, RANDOM);
    }
    
    /**
     * Joins the realm environment and the tenant name with "--", so "prod" and "shop" give
     * "prod--shop".
     */
    public static String GenerateUsername(Realm r, Tenant t) {
        return r.getSpec().getEnvironment() + "--" + t.getSpec().getName();
    }
    
}
