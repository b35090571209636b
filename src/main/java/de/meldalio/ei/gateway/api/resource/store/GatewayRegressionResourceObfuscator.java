package de.meldalio.ei.gateway.api.resource.store;

import de.meldalio.ei.application.api.resource.application.model.ApiKey;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;
import de.meldalio.ei.foundation.resource.store.k8s.Deployment;
import de.meldalio.ei.foundation.utilities.base.StringUtil;
import de.meldalio.ei.gateway.api.resource.consumer.model.Consumer;
import de.meldalio.ei.gateway.api.resource.gateway.model.ConnectionDetail;
import de.meldalio.ei.gateway.api.resource.gateway.model.Gateway;
import de.meldalio.ei.gateway.api.resource.realm.model.Realm;
import de.meldalio.ei.gateway.api.resource.routelistener.model.RouteListener;

import io.fabric8.kubernetes.api.model.Container;

import java.util.Arrays;
import java.util.List;

public class GatewayRegressionResourceObfuscator extends ResourceObfuscatorImpl {

    @Override
    public Resource obfuscateResource(Resource r) {

        // The checks are separate ifs rather than else-ifs, so an object matching several types
        // gets each treatment.
        if (r instanceof Gateway) {
            obfuscate((Gateway) r);
        }
        if (r instanceof Realm) {
            obfuscate((Realm) r);
        }
        if (r instanceof RouteListener) {
            obfuscate((RouteListener) r);
        }
        if (r instanceof Consumer) {
            obfuscate((Consumer) r);
        }
        // Only these two environment variable names are masked in deployments.
        if (r instanceof Deployment) {
            obfuscate((Deployment) r, Arrays.asList("redis.password", "REDIS_PASSWORD"));
        }

        //remove any runtime elements.
        r = obfuscateByRemoving(r, Arrays.asList("Pod", "ReplicaSet"));

        // Null here means the resource's kind was Pod or ReplicaSet, and callers receive that
        // null.
        return r;
    }

    private void obfuscate(Consumer r) {
        // API key secrets are replaced only when API key support is enabled; otherwise they are
        // left as they are.
        if (r.supportApikeyEnabled()) {

            List<ApiKey> apiKeys = r.getSpec().getSecurity().getApiKeys();
            for (ApiKey key : apiKeys) {
                key.setSecret("<api-key>");
            }
        }
    }

    private void obfuscate(RouteListener r) {
        // The client secret is passed through the inherited helper with the hint "secret".
        r.getSpec().getGatewayClient().setSecret(obfuscate(r.getSpec().getGatewayClient().getSecret(), "secret"));
    }

    /**
     * Both gateway secrets are always rewritten, and redis details only when they are present.
     */
    private void obfuscate(Gateway r) {
        r.getSpec().setAdminSecret(obfuscate(r.getSpec().getAdminSecret(), "secret"));
        r.getSpec().setClientSecret(obfuscate(r.getSpec().getClientSecret(), "secret"));

        ConnectionDetail cd = r.getSpec().getRedis();
        if (cd != null) {
            cd.setHost(obfuscate(cd.getHost(), "host"));
            cd.setPort(obfuscate(cd.getPort()));
            cd.setPassword(obfuscate(cd.getPassword(), "password"));
        }
    }

    /**
     * Same redis masking as for gateways, plus the dataplane token.
     */
    private void obfuscate(Realm r) {

        ConnectionDetail cd = r.getSpec().getRedis();
        if (cd != null) {
            cd.setHost(obfuscate(cd.getHost(), "host"));
            cd.setPort(obfuscate(cd.getPort()));
            cd.setPassword(obfuscate(cd.getPassword(), "password"));
        }

        // A null or empty token stays as it is, so absence is not turned into a placeholder.
        if (StringUtil.isNotEmpty(r.getSpec().getDataplaneToken())) {
            r.getSpec().setDataplaneToken("<dataplaneToken>");
        }
    }

    /**
     * Only containers in the pod template are walked.
     */
    private void obfuscate(Deployment r, List<String> obfuscatedEnvKeys) {
        List<Container> containers = r.getSpec().getTemplate().getSpec().getContainers();

        // A matching entry's value becomes its name in angle brackets. For example, REDIS_PASSWORD
        // becomes "<REDIS_PASSWORD>", which keeps the result the same from run to run.
        containers.forEach(container -> container.getEnv().stream()
            .filter(envItem -> obfuscatedEnvKeys.contains(envItem.getName()))
            .forEach(envItem -> envItem.setValue("<" + envItem.getName() + ">")));
    }

    /**
     * Returns null for any kind in the list and the unchanged resource otherwise.
     */
    private Resource obfuscateByRemoving(Resource r, List<String> ignoredKinds) {
        return ignoredKinds.contains(r.getKind()) ? null : r;
    }
}
