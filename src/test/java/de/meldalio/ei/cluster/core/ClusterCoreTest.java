/*
 * Runs the Cluster and Workspace handlers through a handling store over a Kubernetes stub. It
 * checks what they create: service accounts, cluster roles and bindings, pull secrets, tokens,
 * namespaces and an encryption key. setUp writes the global Cluster "default" once. The two
 * ordered tests change that Cluster and must run first; with OrderAnnotation, methods without
 * @Order run after them. TokenController writes a token secret for each account in namespace
 * "default", and the admin-token checks depend on it.
 */
package de.meldalio.ei.cluster.core;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.cluster.api.resource.cluster.model.ImagePullSecret;
import de.meldalio.ei.cluster.api.resource.workspace.model.Workspace;
import de.meldalio.ei.cluster.api.resource.workspace.util.WorkspaceNamespace;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.HandlingResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.test.KubeStub;

import io.fabric8.kubernetes.api.model.NamespaceBuilder;
import io.fabric8.kubernetes.client.KubernetesClient;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
/**
 * Cluster and Workspace handlers, registered by ClusterCore on a handling store over the Kubernetes stand-in.
 */
class ClusterCoreTest {

	/**
	 * The handling store: writes through it run the registered handlers, unlike writes to the raw
	 * store ks.
	 */
	static ResourceStore store;
	/**
	 * Direct client, used to look at the Kubernetes objects that the handlers made.
	 */
	static KubernetesClient kc;
	/**
	 * Closed after all tests so that its ServiceAccount watch stops.
	 */
	static TokenController tokens;
	/**
	 * A unique name keeps this run's pull secret apart from secrets left by other runs.
	 */
	static String pullSecret = KubeStub.unique("pull");

	@BeforeAll
	static void setUp() {
		ResourceStore ks = ResourceComponent.createStore("clusterorg", KubeStub.token(), null, null, false);
		ks.registerResourceClasses(Cluster.class, Workspace.class);
		ks.initialize(Cluster.class, Workspace.class);
		kc = KubernetesUtil.getKubernetesStore(ks).getClient();
		// Only namespace "default" gets token secrets, so service accounts in workspace namespaces
		// get none.
		tokens = new TokenController(kc, "default"::equals);
		// the real platform has an active namespace "default"
		kc.namespaces().createOrReplace(new NamespaceBuilder().withNewMetadata().withName("default").endMetadata()
				.withNewStatus().withPhase("Active").endStatus().build());
		store = new HandlingResourceStore(ks);
		ClusterCore.registerResourceHandlers(store);
		Cluster c = cluster("default"), old = Cluster.get(ks);
		// A Cluster "default" left from an earlier run lends its resourceVersion, so the replace
		// below matches the stored version.
		if (old != null)
			c.getMetadata().setResourceVersion(old.getMetadata().getResourceVersion());
		store.createOrReplace(c);
	}

	@AfterAll
	static void tearDown() {
		// Stops the watch that TokenController opened.
		tokens.close();
	}

	/**
	 * Builds a Cluster whose spec carries one image pull secret with the shared unique name and a
	 * fixed config string.
	 */
	static Cluster cluster(String name) {
		Cluster c = new Cluster();
		c.getMetadata().setName(name);
		c.getSpec().setName("stub");
		ImagePullSecret ips = new ImagePullSecret();
		ips.setName(pullSecret);
		ips.setConfig("eyOrkRGoojF0x448");
		c.getSpec().getImagePullSecrets().add(ips);
		return c;
	}

	static Workspace workspace(String name) {
		Workspace w = new Workspace();
		w.getMetadata().setName(name);
		return w;
	}

	/**
	 * First check of the handled Cluster "default": complete state, both tokens, a non-empty key,
	 * the pull secret in namespace "default", the two accounts, the deployer role and the admin
	 * binding and rules.
	 */
	@Test
	@Order(1) // before Workspace "default" takes over the pull secret in namespace "default"
	void clusterDefaultGetsAccountsRolesTokensPullSecretsAndKey() {
		Cluster c = Cluster.get(store);
		assertEquals(Resource.State.complete, c.getState(), c.getStatus().toString());
		assertNotNull(c.getStatus().getAdminToken());
		assertNotNull(c.getStatus().getOperatorToken());
		assertFalse(c.getEncryptionKey().isEmpty());
		assertEquals(pullSecret, c.getStatus().getImagePullSecrets().get(0).getName());
		// The config string must reach the secret unchanged as its .dockerconfigjson data value.
		assertEquals("eyOrkRGoojF0x448", kc.secrets().inNamespace("default").withName(pullSecret).get().getData().get(".dockerconfigjson"));
		for (String n : List.of("tcp-admin", "tcp-operator"))
			assertNotNull(kc.serviceAccounts().inNamespace("default").withName(n).get(), n);
		assertNotNull(kc.rbac().clusterRoles().withName("tcp-deployer").get());
		assertEquals("tcp-admin", kc.rbac().clusterRoleBindings().withName("tcp-admin").get().getRoleRef().getName());
		assertTrue(kc.rbac().clusterRoles().withName("tcp-admin").get().getRules().stream()
				.anyMatch(r -> r.getApiGroups().contains("apps") && r.getResources().contains("replicasets")), "admin may manage replicasets");

		// a second run keeps the key, so data encrypted with it stays readable
		String key = c.getEncryptionKey();
		// Changing purpose gives the replace a spec change, so the handler runs again.
		c.getSpec().setPurpose("again");
		store.createOrReplace(c);
		assertEquals(key, Cluster.getEncryptionKey(store));
	}

	@Test
	@Order(2)
	void deletingClusterDefaultRemovesAccountsAndRolesNamedInSpec() {
		Cluster c = Cluster.get(store);
		// Unique names make sure the created and deleted objects belong to this test alone.
		String admin = KubeStub.unique("lab7-admin"), operator = KubeStub.unique("lab7-operator"), deployer = KubeStub.unique("lab7-deployer");
		c.getSpec().setAdmin(admin);
		c.getSpec().setOperator(operator);
		c.getSpec().setDeployer(deployer);
		store.createOrReplace(c);
		assertNotNull(kc.serviceAccounts().inNamespace("default").withName(admin).get());

		// Deleting must remove what the spec named. Recreating with the default names right away
		// restores the state the later tests expect, and the unique names must still be gone
		// afterwards.
		store.delete(Cluster.get(store));
		store.createOrReplace(cluster("default")); // back to the default names for the other tests
		for (String n : List.of(admin, operator)) {
			assertNull(kc.serviceAccounts().inNamespace("default").withName(n).get(), n);
			assertNull(kc.rbac().clusterRoleBindings().withName(n).get(), n);
		}
		// For the deployer only the cluster role is checked, since the test sets no account or
		// binding for it.
		for (String n : List.of(admin, operator, deployer))
			assertNull(kc.rbac().clusterRoles().withName(n).get(), n);
	}

	@Test
	void adminTokensAreThoseOfTheAccountInSpecAdmin() {
		// Runs twice, first with a unique admin and then with tcp-admin again, so the Cluster ends
		// as the other tests need it.
		for (String admin : List.of(KubeStub.unique("lab7-admin"), "tcp-admin")) {
			Cluster c = Cluster.get(store);
			c.getSpec().setAdmin(admin);
			store.createOrReplace(c);
			c = Cluster.get(store);
			assertEquals(Resource.State.complete, c.getState(), c.getStatus().toString());
			// TokenController stores "token-of-" plus the account name, so this ties the status
			// token to spec.admin; for example, admin "tcp-admin" gives "token-of-tcp-admin".
			assertEquals("token-of-" + admin, KubernetesUtil.extractAccessToken(c.getStatus().getAdminToken()).getToken());
			// A Workspace created after the change must carry the token of the Cluster's current
			// admin.
			Workspace w = store.get(Workspace.class, null, store.createOrReplace(workspace(KubeStub.unique("ws"))).getName());
			assertEquals("token-of-" + admin, KubernetesUtil.extractAccessToken(w.getStatus().getAdminToken()).getToken());
		}
	}

	@Test
	void workspaceGetsNamespaceTokenAndSecrets() {
		String name = KubeStub.unique("ws");
		// createOrReplace returns the stored resource, whose name is used to read it back with its
		// status filled in.
		Workspace w = store.get(Workspace.class, null, store.createOrReplace(workspace(name)).getName());
		assertEquals(Resource.State.complete, w.getState(), w.getStatus().toString());
		// The namespace carries the Workspace's own name.
		assertEquals(name, w.getStatus().getNamespace());
		assertNotNull(w.getStatus().getAdminToken());
		// The namespace may hold extra labels; only those from WorkspaceNamespace.from must all be
		// present.
		assertTrue(kc.namespaces().withName(name).get().getMetadata().getLabels().entrySet()
				.containsAll(WorkspaceNamespace.from(name).getLabels().entrySet()));
		// The Cluster's pull secret must be copied into the new namespace.
		assertNotNull(kc.secrets().inNamespace(name).withName(pullSecret).get());
	}

	@Test
	void deletingWorkspaceDefaultKeepsNamespaceDefault() {
		// Because a Workspace's namespace carries its name, Workspace "default" points at the
		// namespace that setUp created, and deleting the Workspace must leave that namespace in
		// place.
		store.createOrReplace(workspace("default"));
		store.delete(Workspace.class, null, "default");
		assertNotNull(kc.namespaces().withName("default").get());
	}

	@Test
	void deletingRemoteClusterKeepsWorkspaces() {
		String name = KubeStub.unique("ws");
		store.createOrReplace(workspace(name));
		String rn = KubeStub.unique("remote");
		// A Cluster not named "default" counts as remote. Deleting it must leave the workspaces
		// and the shared tcp-admin role alone.
		store.createOrReplace(cluster(rn));
		Cluster remote = store.get(Cluster.class, null, rn);
		assertNull(remote.getStatus().getAdminToken(), "a remote cluster gets no local accounts");
		store.delete(remote);
		assertNotNull(store.get(Workspace.class, null, name));
		assertNotNull(kc.rbac().clusterRoles().withName("tcp-admin").get());
	}
}
