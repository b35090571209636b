/*
 * Tests the Hub and Team handlers against a Kubernetes API reached through KubeStub. setUp builds
 * one labeled component store per run and ensures a default Cluster with at least one image pull
 * secret. It also creates the Environment named after the run, then wraps the store in a
 * HandlingResourceStore on which OrganizationCore registers its handlers. A TokenController over
 * the same client runs until tearDown closes it. hub() and team() place resources in the
 * Environment's namespace, and tests check handler state, status references, Kubernetes objects
 * and the generated Mail. One test calls Team2NamespaceTrafo directly without any store.
 */
package de.meldalio.ei.organization.core;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.cluster.api.resource.cluster.model.ImagePullSecret;
import de.meldalio.ei.cluster.core.TokenController;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.HandlingResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.mail.api.resource.mail.model.Mail;
import de.meldalio.ei.organization.api.foundation.OrganizationResourceLabels;
import de.meldalio.ei.organization.api.resource.hub.model.Hub;
import de.meldalio.ei.organization.api.resource.team.model.GitWatcher;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.resource.team.model.TeamCategory;
import de.meldalio.ei.organization.api.resource.team.model.User;
import de.meldalio.ei.organization.core.resource.team.trafo.Team2NamespaceTrafo;
import de.meldalio.ei.test.KubeStub;

import io.fabric8.kubernetes.client.KubernetesClient;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Hub and Team handlers, registered by OrganizationCore on a handling store over the Kubernetes stand-in. The
 * component store carries a label of its own, as resourcestore.labels sets it, so it sees only this test's
 * Environment and Hubs.
 */
class OrganizationCoreTest {

	/**
	 * Unique per run: it is the Environment name and namespace, the store's label value, and the
	 * prefix of every team namespace (env--hub--team).
	 */
	static String env = KubeStub.unique("org");
	static ResourceStore store;
	static KubernetesClient kc;
	static TokenController tokens;
	static String pullSecret;

	@BeforeAll
	static void setUp() {
		// The map adds the label clusterorg-run=env to the component store.
		ResourceStore ks = ResourceComponent.createStore("clusterorg-org", KubeStub.token(), null, Map.of("clusterorg-run", env), false);
		// Both Hub classes, the organization one and the eam one, are registered, along with the
		// mando GitWatcher that teams produce.
		Class<?>[] rcs = { Hub.class, Team.class, de.meldalio.ei.eam.api.resource.hub.model.Hub.class, Environment.class, Cluster.class,
				Mail.class, de.meldalio.ei.mando.api.resource.gitwatcher.model.GitWatcher.class };
		ks.registerResourceClasses(rcs);
		ks.initialize(rcs);
		kc = KubernetesUtil.getKubernetesStore(ks).getClient();
		// The predicate restricts the TokenController to namespaces starting with env, which are
		// the team namespaces this run creates.
		tokens = new TokenController(kc, ns -> ns.startsWith(env));

		Cluster c = Cluster.get(ks);
		// An existing default Cluster is reused. A pull secret is added only when it has none, so
		// pullSecret may name a secret configured elsewhere.
		if (c == null) {
			c = new Cluster();
			c.getMetadata().setName("default");
		}
		if (c.getSpec().getImagePullSecrets().isEmpty()) {
			ImagePullSecret ips = new ImagePullSecret();
			ips.setName("registry");
			ips.setConfig("eyJhdXRocyI6e319");
			c.getSpec().getImagePullSecrets().add(ips);
			c = ks.createOrReplace(c);
		}
		// Assertions compare against whichever pull secret comes first.
		pullSecret = c.getSpec().getImagePullSecrets().get(0).getName();

		Environment e = new Environment();
		e.getMetadata().setName(env);
		e.getMetadata().setNamespace(env);
		e.getSpec().setName(env);
		// The mission control URL shows up in the onboarding mail as the Environment's
		// applications link.
		e.getSpec().setMissionControlUrl("https://mc.example.org");
		ks.createOrReplace(e);

		// The Environment was written through ks, so no handler ran for it; handlers act only from
		// here on.
		store = new HandlingResourceStore(ks);
		OrganizationCore.registerResourceHandlers(store);
	}

	@AfterAll
	static void tearDown() {
		// Stops the TokenController started in setUp.
		tokens.close();
	}

	static Hub hub(String name, String eamHub) {
		Hub h = new Hub();
		h.getMetadata().setName(name);
		h.getMetadata().setNamespace(env);
		h.getSpec().setName(name);
		h.getSpec().setHub(eamHub);
		// Re-reads after creation so the returned Hub carries the state and status the handler
		// set.
		return store.get(store.<Hub>createOrReplace(h));
	}

	/**
	 * The unique team name serves as both metadata name and spec name. The Team is only built
	 * here, not stored.
	 */
	static Team team(String hub, TeamCategory category) {
		Team t = new Team();
		t.getMetadata().setName(KubeStub.unique("t"));
		t.getMetadata().setNamespace(env);
		t.getSpec().setHub(hub);
		t.getSpec().setName(t.getName());
		t.getSpec().setCategory(category);
		return t;
	}

	@Test
	void hubWithAndWithoutEamHub() {
		Hub plain = hub(KubeStub.unique("h"), null);
		assertEquals(Resource.State.complete, plain.getState());
		assertNull(plain.getStatus().getHub());

		String shortName = KubeStub.unique("eam");
		var eamHub = new de.meldalio.ei.eam.api.resource.hub.model.Hub();
		eamHub.getMetadata().setName(shortName);
		eamHub.getMetadata().setNamespace(env);
		// The eam Hub is labeled with its short name under the hub label, and the organization Hub
		// references it by that same short name.
		eamHub.getMetadata().setLabels(new HashMap<>(Map.of(de.meldalio.ei.eam.api.resource.hub.model.Hub.getHubLabel(), shortName)));
		store.createOrReplace(eamHub);
		Hub linked = hub(KubeStub.unique("h"), shortName);
		assertEquals(Resource.State.complete, linked.getState());
		assertEquals(shortName, linked.getStatus().getHub().getName());
	}

	@Test
	void hubWithUnknownEamHubIsInvalid() {
		Hub h = hub(KubeStub.unique("h"), "nowhere");
		assertEquals(Resource.State.invalid, h.getState());
		// An eam hub name that no Hub carries leaves the Hub invalid, with this error first.
		assertEquals("Hub 'nowhere' not found", h.getStatus().getErrors().get(0).getMessage());
	}

	@Test
	void infrastructureTeamGetsNamespaceAccountsTokensMailPullSecretsAndGitWatchers() {
		String hub = hub(KubeStub.unique("h"), null).getSpec().getName();
		Team t = team(hub, TeamCategory.INFRASTRUCTURE);
		t.getSpec().setEmail("team@example.org");
		User u = new User();
		u.setName("Ada");
		u.setEmail("ada@example.org");
		t.getSpec().getMembers().add(u);
		GitWatcher gw = new GitWatcher();
		gw.setRepositoryUrl("https://git.example.org/group/repo.git");
		gw.setUsername("bot");
		gw.setPassword("secret");
		t.getSpec().getGitWatchers().add(gw);
		t = store.get(store.<Team>createOrReplace(t));

		// The team namespace name is env--hub--team.
		String ns = env + "--" + hub + "--" + t.getName();
		assertEquals(Resource.State.complete, t.getState());
		assertEquals(ns, t.getStatus().getNamespace());
		assertNotNull(kc.namespaces().withName(ns).get());
		// Each of the three service accounts must exist in the team namespace.
		for (String sa : new String[] { "tcp-admin", "tcp-deployer", "tcp-operator" })
			assertNotNull(kc.serviceAccounts().inNamespace(ns).withName(sa).get(), sa);
		// The deployer's binding refers to a role of the same name. The operator gets a cluster
		// role binding named after the namespace.
		assertEquals("tcp-deployer", kc.rbac().roleBindings().inNamespace(ns).withName("tcp-deployer").get().getRoleRef().getName());
		assertNotNull(kc.rbac().clusterRoleBindings().withName(ns + "--tcp-operator").get());
		assertNotNull(t.getStatus().getAdminToken());
		assertNotNull(t.getStatus().getOperatorToken());
		// The deployer token starts with the namespace name followed by a dot.
		assertTrue(t.getStatus().getDeployerToken().startsWith(ns + "."), t.getStatus().getDeployerToken());

		// The onboarding Mail is stored under the team's name in the Environment namespace.
		Mail m = store.get(Mail.class, env, t.getName());
		assertEquals("[" + env + "] Team " + hub + "/" + t.getName() + " onboarded", m.getSpec().getSubject());
		// Members are listed as name, two spaces, then the email in parentheses.
		assertTrue(m.getSpec().getText().contains("Ada  (ada@example.org)"), m.getSpec().getText());
		assertTrue(m.getSpec().getText().contains("https://mc.example.org/" + env + "/applications"));

		// The INFRASTRUCTURE team references the cluster's first pull secret, and that secret
		// exists in its namespace.
		assertEquals(pullSecret, t.getStatus().getImagePullSecrets().get(0).getName());
		assertNotNull(kc.secrets().inNamespace(ns).withName(pullSecret).get());
		assertEquals(1, t.getStatus().getGitWatchers().size());
		// The GitWatcher reference in the status resolves to a stored resource.
		assertNotNull(store.get(t.getStatus().getGitWatchers().get(0)));
	}

	@Test
	void teamWaitsForItsHubAndCustomersGetNoPullSecrets() {
		String hub = KubeStub.unique("h");
		// The hub does not exist yet, so the team is blocked. Creating the hub below unblocks it
		// without touching the team again.
		Team t = store.createOrReplace(team(hub, TeamCategory.CUSTOMER));
		assertEquals(Resource.State.blocked, store.<Team>get(t).getState());

		hub(hub, null);
		t = store.get(t);
		assertEquals(Resource.State.complete, t.getState());
		// A CUSTOMER team gets no pull secrets, and without an email no Mail is produced.
		assertTrue(t.getStatus().getImagePullSecrets().isEmpty());
		assertNull(t.getStatus().getMail(), "no email, no mail");
	}

	@Test
	void teamOfTheDefaultEnvironmentOfAWorkspaceGetsANamespaceThatReadsBack() {
		Team t = team("h1", TeamCategory.CUSTOMER);
		// The namespace ws--default is split into the workspace and environment labels. The
		// Kubernetes namespace name adds hub and team to it: ws--default--h1--<team>.
		t.getMetadata().setNamespace("ws--default");
		io.fabric8.kubernetes.api.model.Namespace ns = new Team2NamespaceTrafo().transform(t);
		assertEquals("ws--default--h1--" + t.getName(), ns.getMetadata().getName());
		OrganizationResourceLabels labels = new OrganizationResourceLabels(ns.getMetadata().getLabels());
		assertEquals("ws", labels.getWorkspace());
		assertEquals("default", labels.getEnvironment());
	}

	@Test
	void gitWatcherWithoutPasswordMakesTeamInvalid() {
		Team t = team(hub(KubeStub.unique("h"), null).getSpec().getName(), TeamCategory.CUSTOMER);
		GitWatcher gw = new GitWatcher();
		gw.setRepositoryUrl("https://git.example.org/group/repo.git");
		gw.setUsername("bot");
		// The GitWatcher has no password, so the whole Team becomes invalid.
		t.getSpec().getGitWatchers().add(gw);
		t = store.get(store.<Team>createOrReplace(t));
		assertEquals(Resource.State.invalid, t.getState());
		assertTrue(t.getStatus().getErrors().get(0).getMessage().startsWith("No password specified"));
	}

	@Test
	void gitWatcherOfDeeplyNestedRepositoryGetsShortName() {
		Team t = team(hub(KubeStub.unique("h"), null).getSpec().getName(), TeamCategory.CUSTOMER);
		GitWatcher gw = new GitWatcher();
		// Twelve repeated segments make a long repository path, and the derived name must still
		// fit the bound asserted below.
		gw.setRepositoryUrl("https://git.example.org/" + "group-with-a-long-name/".repeat(12) + "repo.git");
		gw.setUsername("bot");
		gw.setPassword("secret");
		t.getSpec().getGitWatchers().add(gw);
		t = store.get(store.<Team>createOrReplace(t));
		String name = t.getStatus().getGitWatchers().get(0).getName();
		// The name stays within the bound, keeps the first group segment, and contains the
		// repository name between double dashes.
		assertTrue(name.length() <= 150 + 2 + 40, name);
		assertTrue(name.startsWith("group-with-a-long-name--"), name);
		assertTrue(name.contains("--repo--"), name);
	}
}
