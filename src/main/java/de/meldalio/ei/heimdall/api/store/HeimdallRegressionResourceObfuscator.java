package de.meldalio.ei.heimdall.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;
import de.meldalio.ei.heimdall.api.resource.heimdall.model.Heimdall;
import de.meldalio.ei.identity.api.resource.client.model.Client;

public class HeimdallRegressionResourceObfuscator extends ResourceObfuscatorImpl {
    @Override
    public Resource obfuscateResource(Resource r) {
        if (r instanceof Heimdall) {
            obfuscate((Heimdall) r);
        }
        // The type checks are separate ifs rather than else-if, so each check runs no matter
        // whether an earlier one matched.
        if (r instanceof Client) {
            obfuscate((Client) r);
        }
        // The fully qualified name is needed because the simple name Client is already imported
        // from the identity package.
        if (r instanceof de.meldalio.ei.heimdall.api.resource.client.model.Client) {
            obfuscate((de.meldalio.ei.heimdall.api.resource.client.model.Client) r);
        }
        return r;
    }

    /**
     * This Client keeps its secret in the status, which may be absent, so the null check avoids
     * dereferencing a missing status.
     */
    private void obfuscate(de.meldalio.ei.heimdall.api.resource.client.model.Client r) {
        if (r.getStatus() != null) {
            r.getStatus().setSecret(obfuscate(r.getStatus().getSecret(), "secret"));
        }
    }
    /**
     * The identity Client keeps its secret in the spec, and an absent secret is left untouched.
     */
    private void obfuscate(Client r) {
        if (r.getSpec().getSecret() != null) {
            r.getSpec().setSecret(obfuscate(r.getSpec().getSecret(), "secret"));
        }
    }

    private void obfuscate(Heimdall r) {
        if (r.getStatus() != null) {
        }
    }
}
