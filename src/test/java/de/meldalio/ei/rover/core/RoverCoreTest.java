/*
 * Drives the rover handlers through a fresh store per test. store() wraps an in-memory store in a
 * HandlingResourceStore, registers every resource class the handlers declare plus Team and
 * Environment, binds the handlers via RoverCore and applies world.yaml. Resources go in through a
 * validating ResourceStoreBuilder, either from YAML under RES (apply) or as changed objects
 * (update). errors() flattens status errors into "message -> cause" lines that tests compare
 * exactly or by substring. Most tests load rover.yaml, change one spec field, reapply, and check
 * the Rover's state and errors plus which derived resources remain in NS.
 */
package de.meldalio.ei.rover.core;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.cloudwalker.api.resource.filetype.model.FileType;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.event.api.resource.eventsubscription.model.Trigger;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.HandlingResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.InMemoryResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStoreBuilder;
import de.meldalio.ei.foundation.utilities.TimeUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;
import de.meldalio.ei.heimdall.api.resource.client.model.Client;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.foundation.Category;
import de.meldalio.ei.rover.api.resource.apispecification.model.ApiSpecification;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecification;
import de.meldalio.ei.rover.api.resource.feature.ApiVersionValidationFeature;
import de.meldalio.ei.rover.api.resource.filespecification.model.FileSpecification;
import de.meldalio.ei.rover.api.resource.rover.model.BasicAuth;
import de.meldalio.ei.rover.api.resource.rover.model.Oauth2;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.api.resource.rover.model.RoverStatus;
import de.meldalio.ei.rover.api.resource.rover.model.Security;
import de.meldalio.ei.rover.core.resource.apichangelog.handler.ApiChangelogHandler;
import de.meldalio.ei.rover.core.resource.apiroadmap.handler.ApiRoadmapHandler;
import de.meldalio.ei.rover.core.resource.apispecification.handler.ApiSpecificationHandler;
import de.meldalio.ei.rover.core.resource.eventspecification.handler.EventSpecificationHandler;
import de.meldalio.ei.rover.core.resource.filespecification.handler.FileSpecificationHandler;
import de.meldalio.ei.rover.core.resource.rover.handler.RoverHandler;
import de.meldalio.ei.spectre.api.resource.listener.model.Listener;
import de.meldalio.ei.stargate.api.resource.api.model.Api;
import de.meldalio.ei.stargate.api.resource.apisubscription.model.ApiSubscription;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Runs the rover handlers as a caller does: an in-memory store wrapped in a HandlingResourceStore,
 * handlers bound by RoverCore, resources applied with the ResourceStoreBuilder.
 */
class RoverCoreTest {

    /**
     * A file system path relative to the working directory, read with Util.readFile rather than
     * from the classpath.
     */
    static final String RES = "src/test/resources/de/meldalio/ei/rover/core/";
    /**
     * The namespace of the team's resources. The Application checks show environment dev and team
     * team1 for it.
     */
    static final String NS = "dev--hub1--team1";

    /** The classes the handlers' @ResourceUsage name, plus Team and Environment that the trafos read. */
    static ResourceStore store() {
        ResourceStore store = new HandlingResourceStore(new InMemoryResourceStore("rover-core-test"));
        // InfoUtil reads each handler's declared resource usage, so the store knows every class
        // that any handler reads or writes.
        for (Class<?> h : List.of(RoverHandler.class, ApiSpecificationHandler.class, EventSpecificationHandler.class,
                FileSpecificationHandler.class, ApiRoadmapHandler.class, ApiChangelogHandler.class))
            store.registerResourceClasses(InfoUtil.getUsedResources(h));
        store.registerResourceClasses(Team.class, Environment.class);
        // The functional handlers are bound after all classes are registered and before world.yaml
        // is applied.
        RoverCore.registerFunctionalResourceHandlers(store);
        apply(store, "world.yaml");
        return store;
    }

    /** Applies a file as the apply command does: validated against the store, then written to it. */
    static <T extends Resource> List<T> apply(ResourceStore store, String file) {
        return new ResourceStoreBuilder(store).withValidation(store).buildFromString(Util.readFile(new File(RES + file)), null);
    }

    static Rover rover(ResourceStore store) {
        // The Rover is the first resource in rover.yaml.
        return (Rover) apply(store, "rover.yaml").get(0);
    }

    /** Applies a changed resource again; an invalid one comes back unstored. */
    static <T extends Resource> T update(ResourceStore store, T r) {
        return new ResourceStoreBuilder(store).withValidation(store).applyResource(r);
    }

    static String errors(Resource r) {
        ResourceStatusImpl s = ((ResourceImpl) r).status();
        // One line per error, in status order: the message, an arrow, then the cause.
        return s.getErrors().stream().map(p -> p.getMessage() + " -> " + p.getCause()).collect(Collectors.joining("\n"));
    }

    static void assertAllExist(ResourceStore store, List<? extends ResourceItem> refs, int count) {
        // The list size must match the expected count, and each reference must resolve in the
        // store.
        assertEquals(count, refs.size(), "refs " + refs);
        for (ResourceItem ri : refs) assertNotNull(store.get(ri), "missing " + ri);
    }

    @Test
    void roverDerivesApplicationExposuresSubscriptionsClientPermissionsAndListeners() {
        ResourceStore store = store();
        Rover r = rover(store);
        RoverStatus s = r.getStatus();
        // The flattened errors serve as the failure message, so a wrong state shows why.
        assertEquals(Resource.State.complete, r.getState(), errors(r));
        assertEquals(Resource.ProcessingState.done, r.getProcessingState(), errors(r));

        Application a = store.get(s.getApplication());
        assertEquals("team1", a.getSpec().getTeam());
        assertEquals("dev", a.getSpec().getEnvironment());
        assertEquals("aws", a.getSpec().getZone().getName());

        assertAllExist(store, s.getApiExposures(), 1);
        assertAllExist(store, s.getApiSubscriptions(), 1);
        assertAllExist(store, s.getEventExposures(), 1);
        assertAllExist(store, s.getEventSubscriptions(), 1);
        assertAllExist(store, s.getFileExposures(), 1);
        assertAllExist(store, s.getFileSubscriptions(), 1);
        assertAllExist(store, s.getMetricsExposures(), 1);
        assertAllExist(store, s.getMetricsSubscriptions(), 1);
        assertAllExist(store, s.getListeners(), 1);
        // The permission and the listener application are single references, checked together as a
        // two-element list.
        assertAllExist(store, List.of(s.getPermission(), s.getListenerApplication()), 2);

        Client c = store.get(s.getClientRef());
        // The client id is the namespace, two dashes, then the application name shop.
        assertEquals(NS + "--shop", c.getSpec().getClientId());
        assertEquals("heimdall", c.getSpec().getHeimdall().getName());
        assertEquals("dev", s.getPermission().getNamespace(), "permission set lives in the zone namespace");
    }

    @Test
    void unknownZoneMarksRoverInvalidAndKeepsWhatWasDerived() {
        ResourceStore store = store();
        Rover r = rover(store);
        r.getSpec().setZone("nowhere");
        // The invalid update is not stored, but the Application and Client derived by the first
        // apply are still there.
        r = update(store, r);

        assertEquals(Resource.State.invalid, r.getState());
        assertEquals("Invalid Rover -> Unknown Zone 'nowhere'", errors(r));
        assertEquals(1, store.getAll(Application.class, NS).size());
        assertEquals(1, store.getAll(Client.class, NS).size());
    }

    @Test
    void basicAuthExposureOnlyInWorldZone() {
        ResourceStore store = store();
        Rover r = rover(store);
        BasicAuth ba = new BasicAuth();
        ba.setUsername("u");
        ba.setPassword("p");
        Security sec = new Security();
        sec.setBasicAuth(ba);
        // Basic auth is set on the first exposure, while the Rover's zone aws is not external.
        r.getSpec().getExposures().get(0).setSecurity(sec);
        r = update(store, r);

        assertEquals(Resource.State.invalid, r.getState());
        assertEquals("BasicAuth is allowed only for external zones. -> Remove basicAuth or choose an external zone.", errors(r));
        assertEquals(1, store.getAll(Application.class, NS).size());
        assertEquals(1, store.getAll(ApiSubscription.class, NS).size());
        assertEquals(1, store.getAll(Listener.class, NS).size());
    }

    @Test
    void zoneWithoutEventStoreBlocksButStillDerivesEventExposure() {
        ResourceStore store = store();
        Zone z = store.get(Zone.class, "dev", "aws");
        // The zone's EventStore is removed before the Rover is applied. The Rover ends up blocked,
        // yet its event exposure is still derived.
        z.getSpec().setEventStore(null);
        store.createOrReplace(z);
        Rover r = rover(store);

        assertEquals(Resource.State.blocked, r.getState());
        assertAllExist(store, r.getStatus().getEventExposures(), 1);
    }

    @Test
    void invalidRoverSpecIsRejectedAndTheStoredRoverKeepsItsResources() {
        ResourceStore store = store();
        Rover r = rover(store);
        // The first exposure already has a basePath, so adding an eventType breaks the either-one
        // rule. The second subscription gets the invalid deliveryType push, and both errors come
        // back together.
        r.getSpec().getExposures().get(0).setEventType("hub1.x.v1");
        r.getSpec().getSubscriptions().get(1).setDeliveryType("push");
        r = update(store, r);

        assertEquals(Resource.State.invalid, r.getState());
        String e = errors(r);
        assertTrue(e.contains("Exposure must specify a 'basePath' or an 'eventType' -> Exposure specifies both"), e);
        assertTrue(e.contains("Invalid deliveryType 'push' in Subscription"), e);
        // The stored Rover from the first apply is unaffected, because invalid updates are not
        // written.
        Rover stored = store.get(r);
        assertEquals(Resource.State.complete, stored.getState());
        assertAllExist(store, stored.getStatus().getApiExposures(), 1);
    }

    @Test
    void advancedSelectionFilterMustBeWellFormed() {
        ResourceStore store = store();
        Rover r = rover(store);
        Trigger t = new Trigger();
        r.getSpec().getSubscriptions().get(1).setTrigger(t);
        // A well-formed filter: an operator key maps to a list of operator maps, or to a map with
        // field and value.
        t.setAdvancedSelectionFilter(Map.of("and", List.of(Map.of("eq", Map.of("field", "$.data.type", "value", "x")),
                Map.of("in", Map.of("field", "$.data.id", "value", List.of(1, 2))))));
        assertEquals(Resource.State.complete, update(store, r).getState(), errors(r));

        // Omitting field is reported with the path filter.or[0].eq.
        t.setAdvancedSelectionFilter(Map.of("or", List.of(Map.of("eq", Map.of("value", "x")))));
        r = update(store, r);
        assertEquals(Resource.State.invalid, r.getState());
        assertTrue(errors(r).contains("Invalid advancedSelectionFilter -> filter.or[0].eq needs a non-empty 'field'"), errors(r));

        // A top-level operator outside the known set is rejected by name.
        t.setAdvancedSelectionFilter(Map.of("like", Map.of("field", "$.a", "value", "x")));
        assertTrue(errors(update(store, r)).contains("unknown operator 'like'"));
    }

    @Test
    void localhostUpstreamMarksRoverInvalid() {
        ResourceStore store = store();
        Rover r = rover(store);
        // An upstream on localhost makes the Rover invalid.
        r.getSpec().getExposures().get(0).setUpstream("http://localhost:8080/api");
        r = update(store, r);

        assertEquals(Resource.State.invalid, r.getState());
        assertTrue(errors(r).contains("localhost"), errors(r));
    }

    @Test
    void malformedTokenEndpointOfAnExposureMarksRoverInvalid() {
        ResourceStore store = store();
        Rover r = rover(store);
        Oauth2 o = new Oauth2();
        o.setClientId("shop");
        o.setClientSecret("secret");
        // A token endpoint that is not a URL makes the Rover invalid, and this error comes first.
        o.setTokenEndpoint("no url");
        Security sec = new Security();
        sec.setOauth2(o);
        r.getSpec().getExposures().get(0).setSecurity(sec);
        r = update(store, r);

        assertEquals(Resource.State.invalid, r.getState());
        assertTrue(errors(r).startsWith("Invalid 'tokenEndpoint'"), errors(r));
    }

    @Test
    void specificationsBecomeApiEventTypeAndFileTypeAndValidRoadmapAndChangelogComplete() {
        ResourceStore store = store();
        // The first three resources of specs.yaml are the API, event and file specifications,
        // indexed below in that order.
        List<Resource> rs = apply(store, "specs.yaml");
        for (Resource r : rs) assertEquals(Resource.State.complete, r.getState(), r + ": " + errors(r));

        Api api = store.get(((ApiSpecification) rs.get(0)).getStatus().getApi());
        // The Api takes over the basePath and the version v1.
        assertEquals("/hub1/orders/v1", api.getSpec().getBasePath());
        assertEquals("v1", api.getSpec().getVersion());
        EventType et = store.get(((EventSpecification) rs.get(1)).getStatus().getEventType());
        assertEquals("hub1.order.created.v1", et.getSpec().getType());
        FileType ft = store.get(((FileSpecification) rs.get(2)).getStatus().getFileType());
        assertEquals("invoice", ft.getName());
    }

    static Api api(ResourceStore store, String namespace) {
        Api a = new Api();
        // buildName derives the metadata name from the basePath. adjustLabels runs before storing
        // so the labels match the spec.
        a.getMetadata().setName(Api.buildName("/hub1/orders/v1"));
        a.getMetadata().setNamespace(namespace);
        a.getSpec().setBasePath("/hub1/orders/v1");
        a.adjustLabels();
        return store.createOrReplace(a);
    }

    @Test
    void apiMarkedDeletedLeavesTheNextOlderApiActive() throws Exception {
        ResourceStore store = store();
        Api oldest = api(store, "ns-a");
        // The sleep gives 'next' a later creation time than 'oldest'.
        Thread.sleep(5);
        Api next = api(store, "ns-b");
        // A deletion timestamp marks 'oldest' as deleted while it stays in the store.
        oldest.getMetadata().setDeletionTimestamp(TimeUtil.createUtcTimestamp());
        store.createOrReplace(oldest);

        assertTrue(next.isActive(store));
        // The lookup by basePath now returns 'next'.
        assertTrue(next.isSame(Api.get(store, "/hub1/orders/v1", true)));
    }

    @Test
    void roadmapAndChangelogReportInvalidItems() {
        ResourceStore store = store();
        List<Resource> rs = apply(store, "bad-items.yaml");
        assertEquals(Resource.State.invalid, rs.get(0).getState());
        // A roadmap item without a title is invalid.
        assertEquals("Title is required -> Title attribute in Roadmap item is required", errors(rs.get(0)));
        assertEquals(Resource.State.invalid, rs.get(1).getState());
        // Both changelog errors, date and version, are reported in this order.
        assertEquals("Invalid date -> Date in Changelog item must match format yyyy-MM-dd\n"
                + "Invalid version -> Version in Changelog item must match format MAJOR.MINOR.PATCH", errors(rs.get(1)));
    }

    static ApiSpecification apiSpec(String basePath, int majorVersion) {
        ApiSpecification as = new ApiSpecification();
        // Metadata name from the basePath without its leading slash and with slashes as dashes:
        // /hub1/orders/v2 becomes hub1-orders-v2.
        as.getMetadata().setName(basePath.substring(1).replace('/', '-'));
        as.getMetadata().setNamespace(NS);
        as.getSpec().setBasePath(basePath);
        as.getSpec().setMajorVersion(majorVersion);
        as.getSpec().setCategory(Category.SYSTEM);
        return as;
    }

    @Test
    void apiSpecificationMustMatchVersionAndStartWithTheHubOfACustomerTeam() {
        ResourceStore store = store();
        // The path says v2 while the major version is 1, so the spec is invalid and is not stored.
        ApiSpecification as = update(store, apiSpec("/hub1/orders/v2", 1));
        assertEquals(Resource.State.invalid, as.getState());
        assertEquals("Invalid version in '/hub1/orders/v2' and version in specification '1' -> Version in BasePath '/hub1/orders/v2' must match with specification version '1'", errors(as));
        assertNull(store.get(as));

        as = update(store, apiSpec("/other/orders/v1", 1));
        assertEquals(Resource.State.invalid, as.getState());
        assertTrue(errors(as).contains("must start with your hub name"), errors(as));
    }

    @Test
    void invalidVersionOfEventAndFileSpecificationMarksThemInvalid() {
        // The version check runs only with this feature registered and active. The finally block
        // deactivates it so other tests are unaffected.
        FeatureManager.registerFeature(ApiVersionValidationFeature.class);
        FeatureManager.activateFeature(new ApiVersionValidationFeature());
        try {
            ResourceStore store = store();
            EventSpecification es = new EventSpecification();
            es.getMetadata().setName("hub1-order-created-v1");
            es.getMetadata().setNamespace(NS);
            es.getSpec().setType("hub1.order.created.v1");
            es.getSpec().setVersion("one");
            FileSpecification fs = new FileSpecification();
            fs.getMetadata().setName("invoice");
            fs.getMetadata().setNamespace(NS);
            fs.getSpec().setType("invoice");
            fs.getSpec().setVersion("one");

            // Both specifications are rejected with the same message, and neither is stored.
            for (Resource r : List.of(update(store, es), update(store, fs))) {
                assertEquals(Resource.State.invalid, r.getState(), errors(r));
                assertEquals("Invalid version 'one' -> Version must follow thr rules of Semantic Versioning 2.0", errors(r));
                assertNull(store.get(r));
            }
        } finally {
            FeatureManager.deactivateFeature(ApiVersionValidationFeature.class);
        }
    }
}
