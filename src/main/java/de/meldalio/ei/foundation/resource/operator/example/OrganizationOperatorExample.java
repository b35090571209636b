package de.meldalio.ei.foundation.resource.operator.example;

import de.meldalio.ei.foundation.resource.info.annotation.Handler;
import de.meldalio.ei.foundation.resource.operator.OperatorComponent;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.organization.api.resource.hub.model.Hub;
import de.meldalio.ei.organization.core.OrganizationCore;
import de.meldalio.ei.organization.core.resource.hub.handler.HubHandler;
import de.meldalio.ei.organization.core.resource.team.handler.TeamHandler;

import java.util.Map;

/**
 * Example of the library: an operator hosting the handlers of the organization core. It does the
 * host's part only: it initializes (store, resource classes, CRDs), registers the core's handlers,
 * starts, and stops. The core's handlers do the rest.
 *
 * <p>
 * Usage: {@code java ... OrganizationOperatorExample [kubernetes-url]}; the URL defaults to
 * KUBE_STUB_URL or http://127.0.0.1:18443. It writes a Hub into the cluster, waits until the
 * HubHandler has processed it, prints its state and ends.
 */
@Handler(HubHandler.class)
@Handler(TeamHandler.class)
public class OrganizationOperatorExample extends OperatorComponent {

	@Override
	protected void registerResourceHandlers() {
		OrganizationCore.registerResourceHandlers(getStore());
	}

	public static void main(String[] args) throws Exception {
		String url = args.length > 0 ? args[0] : System.getenv().getOrDefault("KUBE_STUB_URL", "http://127.0.0.1:18443");

		OrganizationOperatorExample operator = new OrganizationOperatorExample();
		operator.setToken(KubernetesUtil.createAccessToken(url, "example", null, Map.of()));
		// the operator's store sees, and labels, only the resources of this example
		operator.setLabels(Map.of("example", "organization"));
		operator.initialize();
		operator.start();
		int rc = 1;
		try {
			// what a user does: apply a Hub to the cluster
			StoreUtil.ensureNamespace(operator.getStore(), "example");
			Hub hub = new Hub();
			hub.getMetadata().setName("example-hub-" + Long.toString(System.currentTimeMillis(), 36));
			hub.getMetadata().setNamespace("example");
			hub.getSpec().setName("example");
			hub = operator.getStore().createOrReplace(hub);

			for (int i = 0; i < 100 && hub.getProcessingState() != Resource.ProcessingState.done; i++) {
				Thread.sleep(100);
				hub = operator.getStore().get(hub);
			}
			System.out.println(hub + ": state " + hub.getState() + ", processing " + hub.getProcessingState() + ", handler " + hub.getStatus().getHandler());
			rc = hub.getState() == Resource.State.complete ? 0 : 1;
			operator.getStore().delete(hub);
		} finally {
			operator.stopReconciler();
			operator.stop();
			System.exit(rc);
		}
	}
}
