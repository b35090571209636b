/*
 * Builds and parses the namespace strings that join workspace, environment, hub, team and zone
 * with "--", leaving out "default" parts. It also derives service hosts, the default environment
 * and resource stores. The number of tokens in a name tells which parts were left out, e.g.
 * buildTeamNamespace("default","default","hub","team") gives "hub--team", which
 * getEnvironmentNamespaceFromTeamNamespace maps to "default". setDefaultEnvironment and
 * getDefaultEnvironment share one system property key.
 */
package de.meldalio.ei.environment.api.foundation;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.environment.api.resource.environment.util.EnvironmentNamespace;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.CachedResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.foundation.utilities.StringSplitter;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

public class EnvironmentUtil implements EnvironmentConstants {
    
    /**
     * Also passed to String.split as a regular expression; "--" holds no special characters, so
     * the split is on the literal text.
     */
    private static String SEPARATOR = "--";

    public static String buildWorkspaceNamespace(String workspace) {
        // Returns the workspace unchanged, so a workspace namespace equals its name.
        return workspace;
    }

    // -------------------------------------------------------------------------
    // how do we get a resource's environment-name
    // -------------------------------------------------------------------------

    public static String getEnvironmentName(Environment e) {
         // StringUtil.ensure gets the spec name first and the resource name as the alternative.
         return StringUtil.ensure(e.getSpec().getName(), e.getName());
    }

    // -------------------------------------------------------------------------
    // how do we get a resource's mission-control url
    // -------------------------------------------------------------------------

    public static String getMissionControlUrl(Environment env) {
        return env.getSpec().getMissionControlUrl();
    }

    // -------------------------------------------------------------------------
    // how do we build our environment-namespace
    // -------------------------------------------------------------------------

    public static String buildEnvironmentNamespace(String workspace, String environment) {
        StringBuilder sb = new StringBuilder();
        // A "default" workspace is left out: ("default","prod") gives "prod" and ("acme","prod")
        // gives "acme--prod". A null workspace does not equal "default", so it appends "null--".
        if (! "default".equals(workspace)) {
            sb.append(workspace);
            sb.append(SEPARATOR);
        }
        sb.append(environment);
        return sb.toString();
    }

    public static String getWorkspaceNamespaceFromEnvironmentNamespace(String environmentNamespace) {
        // split drops trailing empty strings, so "acme--prod--" also yields two tokens.
        String[] tokens = environmentNamespace.split(SEPARATOR);
        
        // 1 or 3 tokens give "default", 2 or 4 tokens give the first token; any other count
        // throws.
        switch (tokens.length) {
        case 1:
        case 3:
            // prod
            // default--prod--foo
            return "default";
        case 2:
        case 4:
            // acme--prod
            return tokens[0];
        }
        
        throw Util.throwx("Invalid environment-namespace #1", environmentNamespace);
    }

    public static String getEnvironmentFromEnvironmentNamespace(String environmentNamespace) {
        String[] tokens = environmentNamespace.split(SEPARATOR);
        
        // One token is the environment itself and two give the second token, e.g. "acme--prod"
        // gives "prod"; three or more tokens throw.
        switch (tokens.length) {
        case 1:
            // default
            return tokens[0];
        case 2: 
            // default--prod
            return tokens[1];
        }
        
        throw Util.throwx("Invalid environment-namespace #1", environmentNamespace);
    }

    public static String getEnvironmentNamespaceFromTeamNamespace(String teamNamespace) {
        String[] tokens = teamNamespace.split(SEPARATOR);
        
        // Matches buildTeamNamespace: ("acme","default","hub","team") gives
        // "acme--default--hub--team", and its four tokens map back to "acme--default", the same as
        // buildEnvironmentNamespace("acme","default").
        switch (tokens.length) {
        case 2:
            // beer--crafters (default--default--beer--crafters)
            return "default";
        case 3:
            // prod--bonzi--bongers
            return tokens[0];
        case 4:
            // default--prod--bonzi--bongers
            // org--prod--bonzi--bongers
            return tokens[0] + SEPARATOR + tokens[1];
        }
        
        throw Util.throwx("Invalid team-namespace #1", teamNamespace);
    }

    public static String getEnvironmentNamespaceFromZoneNamespace(String zoneNamespace) {
        // Results match buildEnvironmentNamespace for the parts buildZoneNamespace kept, e.g.
        // "acme--default--eu01" gives "acme--default".
        String[] tokens = zoneNamespace.split(SEPARATOR);
        
        // 1 token gives "default", 2 give the first token, 3 give the first two joined; other
        // counts throw.
        switch (tokens.length) {
        case 1:
            // eu01 (default--default--eu01)
            return "default";
        case 2:
            // prod--eu01 (default--prod--eu01)
            return tokens[0];
        case 3:
            // default--prod--eu01
            // org--prod--eu01
            
            return tokens[0] + SEPARATOR + tokens[1];
        }
        
        throw Util.throwx("Invalid zone-namespace #1", zoneNamespace);
    }

    /**
     * Each "default" part is left out, except the environment after a workspace, e.g.
     * ("default","prod","eu01") gives "prod--eu01", ("default","default","eu01") gives "eu01" and
     * ("acme","default","eu01") gives "acme--default--eu01".
     */
    public static String buildZoneNamespace(String workspace, String environment, String zone) {
        StringBuilder sb = new StringBuilder();
        if (! "default".equals(workspace)) {
            sb.append(workspace);
            sb.append(SEPARATOR);
        }
        // The environment is dropped only when workspace and environment are both "default", so
        // the zone name alone stands for the default environment.
        if (! "default".equals(workspace) || ! "default".equals(environment)) {
            sb.append(environment);
            sb.append(SEPARATOR);
        }
        sb.append(zone);
        return sb.toString();
    }

    /**
     * Hub and team are always appended, e.g. ("default","prod","bonzi","bongers") gives
     * "prod--bonzi--bongers"; after a workspace the environment is kept even if "default".
     */
    public static String buildTeamNamespace(String workspace, String environment, String hub, String team) {
        StringBuilder sb = new StringBuilder();
        if (! "default".equals(workspace)) {
            sb.append(workspace);
            sb.append(SEPARATOR);
        }
        // Same rule as in buildZoneNamespace, so hub and team follow the same prefix a zone would.
        if (! "default".equals(workspace) || ! "default".equals(environment)) {
            sb.append(environment);
            sb.append(SEPARATOR);
        }
        sb.append(hub);
        sb.append(SEPARATOR);
        sb.append(team);
        return sb.toString();
    }
    
    public static void setDefaultEnvironment(String environment) {
        // Sets a JVM-wide system property under the key that getDefaultEnvironment passes on.
        System.setProperty(SYSTEM_PROPERTY_DEFAULT_ENVIRONMENT, environment);
    }

    public static String getDefaultEnvironment() {
        // Hands over a display name, the system property key and the environment variable key;
        // which source wins is decided inside Util.getConfigurationProperty.
        return Util.getConfigurationProperty("Environment", SYSTEM_PROPERTY_DEFAULT_ENVIRONMENT, ENV_DEFAULT_ENVIRONMENT);
    }

    public static String stripToken(String roverToken) {
        StringSplitter s = new StringSplitter(roverToken, '.', true);

        // hasSplit means the token contains a dot
        return s.hasSplit() ? s.getRight() : s.getLeft();
    }

    public static String getServiceHost(ResourceStore store, Environment env, String service) {
        EnvironmentNamespace ens = new EnvironmentNamespace(env.getNamespace());
        Cluster c = Cluster.get(store);
        if (c == null) {
            // Fails when the store holds no cluster, because the host needs the cluster domain.
            throw Util.throwx("Cluster not found");
        }
        String domain = c.getSpec().getDomain();

        String subDomain;
        // Default environments use the spec name as subdomain and others the string form of the
        // EnvironmentNamespace, e.g. service "api", subdomain "acme--prod" and domain "d" give
        // "api-acme--prod.d".
        if (ens.isDefault()) {
            subDomain = env.getSpec().getName();
        } else {
            subDomain = ens.toString();
        }

        return service + "-" + subDomain + "." + domain;
    }

    public static ResourceStore createStore(String token, String workspace, String environment, boolean cached, Class<?>[]... apis) {
        try {
            EnvironmentNamespace ens = EnvironmentNamespace.from(workspace, environment);
            ResourceStore store = ResourceComponent.createStore(environment, token, null, ens.getLabels(), false);
            // The cache wraps the store before classes are registered, so registration goes
            // through the wrapper.
            if (cached) {
                store = new CachedResourceStore(store);
            }
            // Each array in apis is registered in turn; with no arrays, nothing is registered.
            for (Class<?>[] rcs : apis) {
                store.registerResourceClasses(rcs);
            }
            return store;
        } catch (Exception e) {
            throw Util.throwx(e, "can't create store for workspace #1 and environment #2 with token #3", workspace, environment, StringUtil.obfuscate(token, 10, 10));
        }
    }
}
