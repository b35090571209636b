/*
 * Runs rover-ctl commands through CommandUtil.execute against KubeStub, checking the exit code and
 * what the commands leave in the shared KubernetesResourceStore. seed() builds one team namespace
 * and its Team once, and the ordered tests then build on each other's results. apply in test 2
 * creates the orders Rover that tests 4, 7 and 9 use, and delete in test 9 runs last among them.
 * Each command gets its token through the rover.token system property set by run(). Regression
 * mode is forced on for the whole class, switched off only inside test 4, and restored to its
 * earlier value in tearDown.
 */
package de.meldalio.ei.rover.ctl;

import static org.junit.jupiter.api.Assertions.*;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.environment.api.resource.environment.util.EnvironmentNamespace;
import de.meldalio.ei.foundation.resource.command.CommandUtil;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.foundation.utilities.JsonUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.identity.api.resource.client.model.Client;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.resource.team.model.TeamStatus;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;
import de.meldalio.ei.rover.api.foundation.AbstractRoverResource;
import de.meldalio.ei.rover.api.resource.apichangelog.model.ApiChangelog;
import de.meldalio.ei.rover.api.resource.apiroadmap.model.ApiRoadmap;
import de.meldalio.ei.rover.api.resource.apispecification.model.ApiSpecification;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecification;
import de.meldalio.ei.rover.api.resource.filespecification.model.FileSpecification;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.api.resource.teaminfo.model.TeamInfo;
import de.meldalio.ei.test.KubeStub;

import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.client.KubernetesClient;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/**
 * The README's walk through rover-ctl, run through CtlApplication's command tree against the Kubernetes
 * stand-in on the data in examples/rover-ctl, for team bongers of hub bonzi in environment prod of a
 * workspace of its own. The platform's operators are not here, so commands run in regression mode
 * except where a test says otherwise.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CtlApplicationTest {

	/**
	 * Relative to the working directory, so paths handed to commands go through abs() first.
	 */
	static final String EX = "examples/rover-ctl/";
	/**
	 * Prefixes every namespace below: with a workspace w1, ENV_NS is w1--prod and TEAM_NS is
	 * w1--prod--bonzi--bongers.
	 */
	static final String WS = KubeStub.unique("w");
	static final String ENV_NS = WS + "--prod";
	static final String TEAM_NS = WS + "--prod--bonzi--bongers";
	/**
	 * A team token has the form "<team namespace>.<access token>", where the access token is
	 * scoped to the team namespace; get-token in test 5 must hand back exactly this string.
	 */
	static final String TEAM_TOKEN = TEAM_NS + "." + KubernetesUtil.createAccessToken(KubeStub.url(), "stub-token", null,
			TeamNamespace.from(WS, "prod", "bonzi", "bongers").getScope());

	/**
	 * Shared by every test for seeding and for checking what commands wrote; only the registered
	 * classes can be read or written through it.
	 */
	static KubernetesResourceStore store;
	/**
	 * The regression flag as it was before this class, restored in tearDown.
	 */
	static boolean regression;

	@TempDir
	Path dir;

	@BeforeAll
	static void seed() throws Exception {
		regression = Util.isRegression();
		Util.setRegression(true);
		store = (KubernetesResourceStore) ResourceComponent.createStore("ctl-seed", KubeStub.token());
		store.registerResourceClasses(Rover.class, ApiSpecification.class, EventSpecification.class, FileSpecification.class,
				ApiRoadmap.class, ApiChangelog.class, Team.class, Application.class, Client.class);
		KubernetesClient c = store.getClient();
		// A seed object without a namespace, such as the Namespace itself, is renamed to TEAM_NS;
		// a namespaced one is moved into TEAM_NS. createOrReplace keeps a rerun from failing on
		// objects that already exist.
		for (String f : new String[] { "namespace", "serviceaccount", "secret" }) {
			for (HasMetadata r : c.load(new FileInputStream(EX + "seed/" + f + ".json")).get()) {
				if (r.getMetadata().getNamespace() == null)
					r.getMetadata().setName(TEAM_NS);
				else
					r.getMetadata().setNamespace(TEAM_NS);
				c.resource(r).createOrReplace();
			}
		}
		// platform.yaml is applied with an environment-scoped token. The Team read next exists
		// only after this apply succeeds.
		String envToken = KubernetesUtil.createAccessToken(KubeStub.url(), "stub-token", null,
				EnvironmentNamespace.from(WS, "prod").getScope());
		assertEquals(0, run(envToken, "apply", "-f", abs(EX + "platform.yaml")));
		// what the platform's team operator would put into the Team's status
		Team t = store.get(Team.class, ENV_NS, "bonzi--bongers");
		// The status is replaced as a whole. Its namespace and deployer token are what get-token
		// -t returns in test 5.
		t.setStatus(new TeamStatus());
		t.getStatus().setNamespace(TEAM_NS);
		t.getStatus().setDeployerToken(TEAM_TOKEN);
		store.updateStatus(t);
	}

	@AfterAll
	static void tearDown() {
		Util.setRegression(regression);
		// Cleared so later test classes in the same JVM do not inherit a token.
		System.clearProperty(Constants.ROVER_TOKEN);
	}

	/** Runs rover-ctl with the given ROVER_TOKEN (none if null), read through the rover.token property. */
	static int run(String token, String... args) {
		// A null token clears the property, so the command runs with no ROVER_TOKEN at all. Test 1
		// and the last test rely on this.
		if (token == null)
			System.clearProperty(Constants.ROVER_TOKEN);
		else
			System.setProperty(Constants.ROVER_TOKEN, token);
		// Returns the command's exit code; the tests expect 0 on success and 1 on failure.
		return CommandUtil.execute(CtlApplication.class, args);
	}

	static String abs(String path) {
		return new File(path).getAbsolutePath();
	}

	String path(String name) {
		return dir.resolve(name).toString();
	}

	/**
	 * Always looks in the team namespace and yields null when the resource is absent, which the
	 * delete and invalid-apply tests assert.
	 */
	static <T extends Resource> T get(Class<T> rc, String name) {
		return store.get(rc, TEAM_NS, name);
	}

	/** Reads a resource of the README's seed data into the test's workspace. */
	static <T extends Resource> T seed(Class<T> rc, String file) throws Exception {
		// Parses the file as JSON and only prepares the object; callers write it with
		// createOrReplace. The seed file must carry labels, because getLabels() is written to
		// without a null check.
		T r = JsonUtil.getObjectMapper().readValue(new File(EX + "seed/" + file), rc);
		r.getMetadata().setNamespace(TEAM_NS);
		r.getMetadata().getLabels().put("ei.meldalio.de/workspace", WS);
		return r;
	}

	/**
	 * Marks a Rover done so that a later trigger's switch back to pending can be observed.
	 */
	static void setDone(String rover) {
		Rover r = get(Rover.class, rover);
		r.changeProcessingState(Resource.ProcessingState.done);
		store.updateStatus(r);
	}

	/**
	 * Fixes kind Rover and its API version. The caller adds -n and optionally -ns; with neither,
	 * every Rover of the team is triggered.
	 */
	static int trigger(String... nameAndNamespace) {
		List<String> args = new ArrayList<>(List.of("trigger", "-k", "Rover", "-a", "tcp.ei.meldalio.de/v1"));
		args.addAll(List.of(nameAndNamespace));
		return run(TEAM_TOKEN, args.toArray(new String[0]));
	}

	static Resource.ProcessingState state(String rover) {
		return get(Rover.class, rover).getProcessingState();
	}

	@Test
	@Order(1)
	void initializeResourcesPostsTheRoverCrds() {
		// initialize-resources takes the resource-store token from its own property instead of
		// ROVER_TOKEN. The finally clears it so no later command sees it.
		System.setProperty(ResourceComponent.RESOURCESTORE_TOKEN, KubeStub.token());
		try {
			assertEquals(0, run(null, "initialize-resources"));
		} finally {
			System.clearProperty(ResourceComponent.RESOURCESTORE_TOKEN);
		}
		assertNotNull(store.getClient().apiextensions().v1().customResourceDefinitions()
				.withName("rovers.tcp.ei.meldalio.de").get());
	}

	@Test
	@Order(2)
	void applyWritesEveryResourceOfTheDirectory() {
		assertEquals(0, run(TEAM_TOKEN, "apply", "-f", abs(EX + "resources")));
		Rover r = get(Rover.class, "orders");
		assertEquals("/bonzi/orders/v1", r.getSpec().getExposures().get(0).getBasePath());
		assertEquals("bonzi", r.getLabel("ei.meldalio.de/hub"));
		// the raw OpenAPI document became an ApiSpecification named after its basePath
		ApiSpecification as = get(ApiSpecification.class, "bonzi-orders-v1");
		assertEquals("/bonzi/orders/v1", as.getSpec().getBasePath());
		assertTrue(as.getSpec().getSpecification().contains("openapi"));
		assertNotNull(get(ApiSpecification.class, "bonzi-stock-v1"));
		assertNotNull(get(EventSpecification.class, "bonzi-stock-changed-v1"));
		assertNotNull(get(FileSpecification.class, "bonzi-invoices-v1"));
		assertNotNull(get(ApiRoadmap.class, "bonzi-orders-v1"));
		assertNotNull(get(ApiChangelog.class, "bonzi-orders-v1"));
	}

	@Test
	@Order(3)
	void applyOfAnInvalidRoverEndsNonZeroWithTheMessage() {
		// Captures AbstractRoverResource's log in a ListAppender. It is detached in the finally
		// even when the assertion fails, so later tests do not keep collecting.
		ListAppender<ILoggingEvent> logs = new ListAppender<>();
		logs.start();
		Logger log = (Logger) LoggerFactory.getLogger(AbstractRoverResource.class);
		log.addAppender(logs);
		try {
			assertEquals(1, run(TEAM_TOKEN, "apply", "-f", abs(EX + "invalid/rover.yaml")));
		} finally {
			log.detachAppender(logs);
		}
		assertTrue(logs.list.stream().anyMatch(e -> e.getFormattedMessage()
				.contains("BasePath '/bonzi/broken/v1/' must start with '/' and must not end with '/'")));
		// The failed validation must leave no Rover behind.
		assertNull(get(Rover.class, "broken"));
	}

	@Test
	@Order(4)
	void applyWaitsAsLongAsWaitSaysAndNotAtAllWithZero() {
		// outside regression mode: activities are checked through the team's tcp-operator account, and the
		// Rover, which no operator processes here, is waited for
		Util.setRegression(false);
		try {
			String rover = abs(EX + "resources/rover.yaml");
			// -w 0 returns 0 at once without waiting. -w 2 waits for a Rover that never finishes,
			// then ends with 1 after at least 2000 ms; the 30000 ms bound only catches a wait that
			// ignores -w.
			assertEquals(0, run(TEAM_TOKEN, "apply", "-w", "0", "-f", rover));
			long start = System.currentTimeMillis();
			assertEquals(1, run(TEAM_TOKEN, "apply", "-w", "2", "-f", rover));
			long took = System.currentTimeMillis() - start;
			assertTrue(took >= 2000 && took < 30000, "took " + took + " ms");
		} finally {
			Util.setRegression(true);
		}
	}

	@Test
	@Order(5)
	void getTokenForWorkspaceEnvironmentAndTeam() throws Exception {
		// A workspace-only token carries the workspace as both its workspace and its namespace
		// scope.
		assertEquals(0, run(TEAM_TOKEN, "get-token", "-w", WS, "-f", path("ws")));
		assertEquals(Map.of("workspace", WS, "namespace", WS), KubernetesUtil.extractScope(Util.readFile(path("ws"))));

		assertEquals(0, run(TEAM_TOKEN, "get-token", "-w", WS, "-e", "prod", "-f", path("env")));
		Map<String, String> scope = KubernetesUtil.extractScope(Util.readFile(path("env")));
		assertEquals(ENV_NS, scope.get("namespace"));
		assertEquals(KubeStub.url(), KubernetesUtil.extractConfig(Util.readFile(path("env"))).getMasterUrl());

		// a team token is the deployer token the platform put into the Team's status
		assertEquals(0, run(TEAM_TOKEN, "get-token", "-w", WS, "-e", "prod", "-h", "bonzi", "-t", "bongers", "-f", path("team")));
		assertEquals(TEAM_TOKEN, Util.readFile(path("team")));
	}

	@Test
	@Order(6)
	void getInfoWritesYamlJsonAndSecrets() throws Exception {
		// Without --format the output is YAML.
		assertEquals(0, run(TEAM_TOKEN, "get-info", "-o", path("info.yaml")));
		TeamInfo yaml = YamlUtil.getObjectMapper().readValue(new File(path("info.yaml")), TeamInfo.class);
		assertEquals("bongers", yaml.getTeam());
		assertEquals("orders", yaml.getApplications().get(0).getName());

		assertEquals(0, run(TEAM_TOKEN, "get-info", "-a", "orders", "--format", "json", "-o", path("info.json")));
		TeamInfo json = JsonUtil.getObjectMapper().readValue(new File(path("info.json")), TeamInfo.class);
		assertEquals("orders", json.getApplications().get(0).getName());

		// The secret format derives file names from -o: "info" plus "-orders.yaml" for application
		// orders.
		assertEquals(0, run(TEAM_TOKEN, "get-info", "-a", "orders", "--format", "secret", "-o", path("info")));
		String secret = Util.readFile(path("info-orders.yaml"));
		assertTrue(secret.contains("kind: \"Secret\""), secret);
	}

	@Test
	@Order(7)
	void triggerSetsPendingOnTheNamedRoverOrOnAll() {
		// The YAML names no namespace, yet the Rover is later read from TEAM_NS, the namespace of
		// the token it was applied with.
		String second = "apiVersion: tcp.ei.meldalio.de/v1\nkind: Rover\nmetadata: {name: second}\n"
				+ "spec: {zone: zone-a}\n";
		Util.writeFile(path("second.yaml"), second);
		assertEquals(0, run(TEAM_TOKEN, "apply", "-f", path("second.yaml")));

		// Both Rovers start as done, so only the named one can turn pending.
		setDone("orders");
		setDone("second");
		assertEquals(0, trigger("-n", "orders"));
		assertEquals(Resource.ProcessingState.pending, state("orders"));
		assertEquals(Resource.ProcessingState.done, state("second"));

		assertEquals(0, trigger("-n", "second", "-ns", TEAM_NS));
		assertEquals(Resource.ProcessingState.pending, state("second"));

		setDone("orders");
		setDone("second");
		assertEquals(0, trigger());
		assertEquals(Resource.ProcessingState.pending, state("orders"));
		assertEquals(Resource.ProcessingState.pending, state("second"));
	}

	@Test
	@Order(8)
	void resetSecretGivesTheClientANewSecret() throws Exception {
		// client.json is expected to hold the secret "first-secret". The Application's status is
		// pointed at the Client in TEAM_NS so that reset-secret can reach it.
		store.createOrReplace(seed(Client.class, "client.json"));
		Application a = seed(Application.class, "application.json");
		a.getStatus().getClient().setNamespace(TEAM_NS);
		store.createOrReplace(a);
		assertEquals(0, run(TEAM_TOKEN, "reset-secret", "-a", "orders"));
		assertNotEquals("first-secret", get(Client.class, "orders").getSpec().getSecret());
		// Besides the new secret, the Application is set back to pending.
		assertEquals(Resource.ProcessingState.pending, get(Application.class, "orders").getProcessingState());
	}

	@Test
	@Order(9)
	void deleteRemovesEveryResourceOfTheDirectory() {
		// Deletes only what the directory defines, waiting up to 5 s; the Rover "second", applied
		// from a temp file, must survive.
		assertEquals(0, run(TEAM_TOKEN, "delete", "-w", "5", "-f", abs(EX + "resources")));
		assertNull(get(Rover.class, "orders"));
		assertNull(get(ApiSpecification.class, "bonzi-orders-v1"));
		assertNull(get(ApiChangelog.class, "bonzi-orders-v1"));
		assertNotNull(get(Rover.class, "second"));
	}

	@Test
	void commandsEndNonZeroWithoutTokenOrWithAnUnknownKind() {
		assertEquals(1, run(null, "apply", "-f", abs(EX + "resources")));
		assertEquals(1, run(null, "get-token", "-w", WS, "-f", path("none")));
		assertEquals(1, run(TEAM_TOKEN, "trigger", "-k", "Rocket", "-a", "tcp.ei.meldalio.de/v1"));
	}
}
