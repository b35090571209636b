/*
 * Stand-in for the Kubernetes API server (not the real one): fabric8's kubernetes-server-mock in CRUD mode,
 * started as its own process on a loopback port over plain HTTP. It stores what clients post (custom resources
 * of posted CRDs included), serves /status, label-selector lists and watches. No controllers run in it.
 *
 * Usage: java -cp 'target/classes:target/lib/*' stubs.kubernetes.KubernetesStub [port]
 * The port may also come from the KUBE_STUB_PORT environment variable; the default is 8443.
 */
package stubs.kubernetes;

import io.fabric8.kubernetes.client.server.mock.KubernetesMixedDispatcher;
import io.fabric8.kubernetes.client.server.mock.KubernetesMockServer;
import io.fabric8.mockwebserver.Context;
import io.fabric8.mockwebserver.MockWebServer;
import io.fabric8.mockwebserver.ServerRequest;
import io.fabric8.mockwebserver.ServerResponse;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;

public class KubernetesStub {

	public static void main(String[] args) throws InterruptedException {
		String port = args.length > 0 ? args[0] : System.getenv().getOrDefault("KUBE_STUB_PORT", "8443");
		// The mixed dispatcher answers the server's own expectations (e.g. /version) and keeps all else in CRUD mode.
		Map<ServerRequest, Queue<ServerResponse>> responses = new HashMap<>();
		KubernetesMockServer server = new KubernetesMockServer(new Context(), new MockWebServer(), responses,
				new KubernetesMixedDispatcher(responses), false) {
			@Override
			public void onStart() {
				// /version in the fields that older clients read; queued before the server's own answer.
				expect().get().withPath("/version").andReturn(200, Map.of("major", "1", "minor", "27", "gitVersion", "v1.27.0-stub")).always();
				super.onStart();
			}
		};
		server.init(InetAddress.getLoopbackAddress(), Integer.parseInt(port));
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		System.out.println("Kubernetes stand-in listening on http://127.0.0.1:" + port);
		new CountDownLatch(1).await();
	}
}
