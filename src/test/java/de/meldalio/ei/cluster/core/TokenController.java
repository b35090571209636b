package de.meldalio.ei.cluster.core;

import io.fabric8.kubernetes.api.model.ObjectReference;
import io.fabric8.kubernetes.api.model.Secret;
import io.fabric8.kubernetes.api.model.SecretBuilder;
import io.fabric8.kubernetes.api.model.ServiceAccount;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.Watch;
import io.fabric8.kubernetes.client.Watcher;
import io.fabric8.kubernetes.client.WatcherException;

import java.util.Base64;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Test stand-in for the Kubernetes token controller, which the Kubernetes stand-in lacks: for each new
 * ServiceAccount in a namespace the test accepts, it creates a service-account token Secret and lists it
 * in the account, as the real platform does.
 */
public class TokenController implements AutoCloseable {

	private final Watch watch;
	private final KubernetesClient client;
	private final Predicate<String> namespaces;

	public TokenController(KubernetesClient client, Predicate<String> namespaces) {
		this.client = client;
		this.namespaces = namespaces;
		watch = client.serviceAccounts().inAnyNamespace().watch(new Watcher<ServiceAccount>() {
			@Override
			public void eventReceived(Action action, ServiceAccount sa) {
				if (action == Action.ADDED)
					token(sa);
			}

			@Override
			public void onClose(WatcherException cause) {
			}
		});
		// accounts made before this controller ran
		client.serviceAccounts().inAnyNamespace().list().getItems().forEach(this::token);
	}

	private synchronized void token(ServiceAccount sa) {
		String ns = sa.getMetadata().getNamespace(), name = sa.getMetadata().getName() + "-token";
		if (!namespaces.test(ns) || !sa.getSecrets().isEmpty())
			return;
		Secret s = new SecretBuilder().withNewMetadata().withName(name).withNamespace(ns).endMetadata()
				.withType("kubernetes.io/service-account-token")
				.withData(Map.of("token", b64("token-of-" + sa.getMetadata().getName()), "ca.crt", b64("stub-ca"))).build();
		client.secrets().inNamespace(ns).createOrReplace(s);
		client.serviceAccounts().inNamespace(ns).withName(sa.getMetadata().getName())
				.edit(a -> { a.getSecrets().add(new ObjectReference(null, null, null, name, ns, null, null)); return a; });
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes());
	}

	@Override
	public void close() {
		watch.close();
	}
}
