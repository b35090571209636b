package de.meldalio.ei.rover.api.store;

import de.meldalio.ei.foundation.resource.roof.resourcelog.model.ResourceLog;
import de.meldalio.ei.foundation.resource.roof.resourcelog.model.ResourceLogEntry;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.rover.api.resource.rover.model.Exposure;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;

/**
 * Obfuscates secrets, timestamps and git annotations of resources.
 *
 */
public class RoverRegressionResourceObfuscator extends ResourceObfuscatorImpl {

    @Override
    public Resource obfuscateResource(Resource r) {
        // The annotation step runs for every kind first; the kind-specific steps follow only when
        // the runtime type matches.
        obfuscate(r);
        if (r instanceof Rover) obfuscate((Rover) r);
        if (r instanceof ResourceLog) obfuscate((ResourceLog) r);
        return r;
    }

    public void obfuscate(Rover r) {
        r.getSpec().setSecret(obfuscate(r.getSpec().getSecret(), "secret"));
        for (Exposure exp : r.getSpec().getExposures()) {
            // Exposures without an OAuth config or without a client secret are left untouched.
            if (exp.getOauthConfig() != null && exp.getOauthConfig().getClientSecret() != null) {
                exp.getOauthConfig().setClientSecret(obfuscate(exp.getOauthConfig().getClientSecret(), "secret"));
            }
        }
    }

    public void obfuscate(ResourceLog r) {
        for (ResourceLogEntry rlr : r.getSpec().getEntries()) {
            rlr.setTimestamp(obfuscate(rlr.getTimestamp()));
        }
    }

    public void obfuscate(Resource r) {
        r.removeAnnotation(new Decoration().getFullName("git-uri"));
        r.removeAnnotation(new Decoration().getFullName("git-commit"));
        r.removeAnnotation(new Decoration().getFullName("git-time"));
        // If only git annotations were present, the map ends up null rather than empty.
        if (Util.isEmpty(r.getMetadata().getAnnotations())) r.getMetadata().setAnnotations(null);
    }

}
