package de.meldalio.ei.test;

import de.meldalio.ei.foundation.resource.store.KubernetesUtil;

import java.util.UUID;

/**
 * Reaches the Kubernetes stand-in (stubs/kubernetes) that .ci/run starts: KUBE_STUB_URL, by default
 * http://127.0.0.1:18443. The stand-in is shared by all tests, so each test works under names of its own.
 */
public class KubeStub {

	public static String url() {
		return System.getenv().getOrDefault("KUBE_STUB_URL", "http://127.0.0.1:18443");
	}

	/** An access token of the form KubernetesUtil.extractAccessToken reads, pointing at the stand-in. */
	public static String token() {
		return KubernetesUtil.createAccessToken(url(), "stub-token", null, null);
	}

	/** A name no other test uses, e.g. for a namespace. */
	public static String unique(String prefix) {
		return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
	}
}
