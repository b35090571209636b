/*
 * Access levels for a metrics tenant, with helpers that test a string list for one level and list
 * all level names.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import java.util.List;

public enum MetricsTenantAccess {

    read, write, observe;

    /**
     * Entries that are not exact, case-sensitive constant names, such as READ, and null entries
     * make valueOf throw and are skipped; accessList itself must not be null.
     */
    public static boolean isSet(MetricsTenantAccess mta, List<String> accessList) {
        for (String access : accessList) {
            try {
                MetricsTenantAccess _mta = MetricsTenantAccess.valueOf(access);
                if(mta != _mta) continue;
                return true;
            }
            catch (Exception e) {
                // ignore
            }
        }
        return false;    }

    /**
     * Joins the names in declaration order, giving read,write,observe.
     */
    public static String valueList() {
        StringBuilder sb = new StringBuilder();

        for (MetricsTenantAccess v : MetricsTenantAccess.values()) {
            if (sb.length() > 0) sb.append(',');
            sb.append(v.toString());
        }

        return sb.toString();
    }
}
