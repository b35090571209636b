/*
 * Base for operators built on ResourceComponent: it tracks a lifecycle State, splits the
 * configured labels into one main label set plus extra sets, and wraps the Kubernetes store once
 * per extra set. buildLabels fills otherLabels, createStore turns them into otherStores, and
 * registerHandler and getStores then cover the main store followed by those extras. The labels
 * must therefore be built and the store created before handlers are registered or reconcilers
 * started. start launches one Reconciler thread per store, all sharing a single strategy built
 * from configuration; stopReconciler stops them and stop closes the Kubernetes store.
 */
package de.meldalio.ei.foundation.resource.operator;

import de.meldalio.ei.foundation.resource.feature.LogResources;
import de.meldalio.ei.foundation.resource.info.ResourceComponentInfo;
import de.meldalio.ei.foundation.resource.info.ResourceHandlerInfo;
import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.resource.roof.resourcelog.model.ResourceLog;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.resource.store.impl.AdvancedResourceInformerImpl;
import de.meldalio.ei.foundation.resource.store.impl.FilteringResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.foundation.utilities.JsonUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Helper-base-class for creating an operator. Use this instead of ResourceComponent to build an operator.
 * Use {@link ResourceInitializer} to set your configuration, labels, etc. in every use-case.
 *
 */
public abstract class OperatorComponent extends ResourceComponent {
    private static final Logger log = LoggerFactory.getLogger(OperatorComponent.class);

    public static final String OPERATOR_RECONCILER_OFFSET = "operator.reconciler.offset";
    /**
     * Offset handed to each Reconciler; overridden from operator.reconciler.offset when
     * reconcilers start.
     */
    private int reconcilerOffset = 60;

    public static final String OPERATOR_RECONCILER_INTERVAL = "operator.reconciler.interval";
    /**
     * Interval handed to each Reconciler; a value of zero or less keeps every reconciler from
     * starting. Overridden from operator.reconciler.interval in startReconciler.
     */
    private int reconcilerInterval = 180;

    public static final String OPERATOR_RECONCILER_DELAY = "operator.reconciler.delay";
    public static final String OPERATOR_RECONCILER_MAXBACKOFF = "operator.reconciler.maxbackoff";
    public static final String OPERATOR_RECONCILER_MAXEXPONENT = "operator.reconciler.maxexponent";
    public static final String OPERATOR_RECONCILER_MINIMALHANDLERVERSION = "operator.reconciler.minimalhandlerversion";

    /**
     * Fallback minimum handler version, used only when operator.reconciler.minimalhandlerversion
     * is empty.
     */
    private String minimalHandlerVersion;

    public static final String OPERATOR_RECONCILER_STRATEGY = "operator.reconciler.strategy";
    private String reconcilerStrategy = ReconcilingStrategy.MINIMAL.toString(); // Default
                                                                                // auf
                                                                                // minimal,
                                                                                // also
                                                                                // nicht
                                                                                // allaes
                                                                                // triggern

    public static final String OPERATOR_RESTART_INTERVAL = "operator.restart.interval";
    private int restartInterval = 0;

    public static final String OPERATOR_THREADPOOL_SIZE = "operator.threadpool.size";
    /**
     * Pool size passed to the Kubernetes store and to its informer in createStore.
     */
    private int threadPoolSize = 10;

    /**
     * Filled by startReconciler with one entry per store, kept in step with reconcilerThreads and
     * emptied by stopReconciler.
     */
    private List<Reconciler> reconcilers = new ArrayList<>();
    private List<Thread> reconcilerThreads = new ArrayList<>();

    private Date startDate = new Date();
    /**
     * Label sets left over after buildLabels picks the main set; each becomes one extra store in
     * createStore.
     */
    private Set<Map<String, String>> otherLabels = new HashSet<>();
    private List<ResourceStore> otherStores = new ArrayList<>();

    /**
     * Lifecycle marker moved forward by initialize, start and stop, and set to FAILED when
     * initialize or start throws.
     */
    private State state = State.CREATED;

    protected List<ResourceStore> getStores() {
        // A new list on each call, main store first, so adding to it does not change otherStores.
        List<ResourceStore> stores = new ArrayList<>();
        stores.add(getStore());
        stores.addAll(otherStores);
        return stores;
    }

    public void setState(State state) {
        this.state = state;
    }

    public OperatorComponent() {
        // Only this property is read in the constructor; the reconciler settings are read later,
        // in startReconciler.
        restartInterval = getIntegerConfigurationProperty(OPERATOR_RESTART_INTERVAL, restartInterval);
    }

    /**
     * Gives a store a readable identity for logs and thread names: when a FilteringResourceStore
     * with labels is found in it, the id is the map id of those labels, with "--" and the
     * namespace appended when one is set (for example <map id>--team-a); otherwise it is the
     * store's own id.
     */
    public static String buildId(ResourceStore store) {
        FilteringResourceStore frs = (FilteringResourceStore) StoreUtil.getResourceStore(store,
                FilteringResourceStore.class);
        if (frs != null && frs.getLabels() != null && !frs.getLabels().isEmpty()) {
            String id = Util.buildMapId(frs.getLabels());
            if (StringUtil.isNotEmpty(frs.getNamespace())) {
                id = id + "--" + frs.getNamespace();
            }
            return id;
        }

        return store.getId();
    }

    /**
     * Iniziliaziert die Operator-Komponente
     */
    @Override
    public void initialize() {
        try {
            // INITIALIZING is set before any step, so a failure in any of them is reported as
            // FAILED.
            state = State.INITIALIZING;

            initializeLogLevel();
            super.initialize();

            initializeTracing();

        } catch (Exception e) {
            state = State.FAILED;
            throw Util.throwx(e, "can't initialize operator #1", getClass());
        }
    }

    @Override
    protected void registerHandler(ResourceStore store, ResourceHandlerInfo rhi) {
        // Registering on the main store and then on each extra store gives every label set the
        // same handlers; otherStores stays empty until createStore has run.
        super.registerHandler(store, rhi);

        for (ResourceStore otherStore : otherStores) {
            super.registerHandler(otherStore, rhi);
        }
    }

    @Override
    protected void buildLabels() {
        super.buildLabels();

        if (getLabels() != null) {
            // Flattening can yield several maps; the first one returned by the iterator becomes
            // the main labels, and at least one must exist or next() throws.
            Set<Map<String, String>> fls = Util.flattenMap(getLabels());
            setLabels(fls.iterator().next());

            // The main set is removed so otherLabels holds only the remaining sets, each of which
            // gets its own store.
            fls.remove(getLabels());
            otherLabels = fls;
        }
        info(log, "Using flatten labels:\n" + JsonUtil.toString(getLabels()) + "\n" + JsonUtil.toString(otherLabels));
    }

    @Override
    protected void createStore() {
        super.createStore();

        KubernetesResourceStore ks = (KubernetesResourceStore) StoreUtil.getResourceStore(getStore(),
                KubernetesResourceStore.class);
        // Extra stores, the pool size and the advanced informer are set up only when a Kubernetes
        // store sits under the main store; otherwise otherStores stays empty.
        if (ks != null) {
            info(log, "Using Main-Store #1", buildId(getStore()));
            for (Map<String, String> labels : otherLabels) {
                // Each extra store wraps the same Kubernetes store with its own label set and the
                // same namespace.
                ResourceStore otherStore = wrapStore(ks, getResourceStoreNamespace(), labels, isAdjustLabels());
                otherStores.add(otherStore);

                info(log, "Using Other-Store #1", buildId(otherStore));
            }

            threadPoolSize = getIntegerConfigurationProperty(OPERATOR_THREADPOOL_SIZE, threadPoolSize);
            // The pool size goes both to the store and to the informer created next, so they use
            // the same value.
            ks.setThreadPoolSize(threadPoolSize);

            // TODO entkoppeln die Fabricclientwiederverwendung, sprich
            // Stores/Informer 1:n verwenden nur einen Client
            ks.setInformer(new AdvancedResourceInformerImpl(ks, threadPoolSize));
        }
    }

    /**
     * Register for Tracing
     */
    protected void initializeTracing() {
        try {
            String serviceName = getConfigurationProperty("SERVICE_NAME", null);
            // SERVICE_NAME is written only when it is not already configured, as namespace--name
            // (for example ns--my-operator), and is stored in the JVM system properties.
            if (serviceName == null) {
                serviceName = getNamespace() + "--" + getName();
                System.setProperty("SERVICE_NAME", serviceName);
            }

        } catch (Exception e) {
            throw Util.throwx(e, "can't register resources for operator #1", getClass());
        }
    }

    /**
     * Registriert Resource-Klassen
     */
    @Override
    protected void initializeResourceClasses() {
        try {
            ResourceComponentInfo oi = getInfo();
            for (ResourceInfo ri : oi.getOwnedResources()) {
                initializeResourceClass(ri);
            }

            // Optionale Features
            if (FeatureManager.isActive(LogResources.class)) {
                registerResourceClass(getStore(), ResourceLog.class);
                initializeResourceClass(ResourceLog.class);
            }
        } catch (Exception e) {
            throw Util.throwx(e, "can't register resources for operator #1", getClass());
        }
    }

    /**
     * Startet die Operator-Komponente
     */
    public void start() {

        try {
            state = State.STARTING;

            info(log, "Starting Operator #1 ...", this);

            // Reconcilers starten
            log.info("Start reconciler ...");
            // startReconciler catches and logs its own errors, so a reconciler failure does not
            // keep the state from reaching RUNNING.
            startReconciler();
            log.info("Reconciler started");

            info(log, "Starting Operator #1 done", this);

            state = State.RUNNING;

        } catch (Exception e) {
            state = State.FAILED;
            throw Util.throwx(e, "can't start operator: " + this, e);
        }
    }

    /**
     * Stoppt die Operator-Komponente
     */
    public void stop() {
        try {
            state = State.TERMINATING;
            log.info("stopping operator ...");

            // Only the Kubernetes store found under the main store is closed; the extra stores
            // wrap that same instance. Reconciler threads are not touched here.
            KubernetesResourceStore ks = (KubernetesResourceStore) StoreUtil.getResourceStore(getStore(),
                    KubernetesResourceStore.class);
            if (ks != null) {
                ks.close();
            }
            log.info("Operator stopped");
        } catch (Exception e) {
            throw Util.throwx(e, "can't stop operator: " + this, e);
        }
    }

    /**
     * An unknown strategy name makes valueOf throw. The rethrown exception keeps that cause, and
     * startReconciler then only logs it.
     */
    protected ReconcilerStrategy createReconcilerStrategy() {
        try {
            // The configured name must match an enum constant exactly; NEVER matches no branch
            // below and ends in the throw, although startReconciler filters it out first.
            ReconcilingStrategy strategy = ReconcilingStrategy.valueOf(reconcilerStrategy);

            // Defaults: delay 60, maxBackoff 3600 (one hour in seconds), maxExponent 10.
            int delay = getIntegerConfigurationProperty(OPERATOR_RECONCILER_DELAY, 60);

            int maxBackoff = getIntegerConfigurationProperty(OPERATOR_RECONCILER_MAXBACKOFF, 60 * 60);
            int maxExponent = getIntegerConfigurationProperty(OPERATOR_RECONCILER_MAXEXPONENT, 10);

            String compatibleVersion = getConfigurationProperty(OPERATOR_RECONCILER_MINIMALHANDLERVERSION, null);
            if (StringUtil.isEmpty(compatibleVersion)) {
                compatibleVersion = getMinimalHandlerVersion();
            }

            if (strategy == ReconcilingStrategy.ALWAYS) {
                return new AlwaysReconcilerStrategy(delay);
            } else if (strategy == ReconcilingStrategy.MINIMAL) {
                return new MinimalReconcilerStrategy(this, delay, maxBackoff, maxExponent, compatibleVersion);
            }
            throw Util.throwx("Strategy #1 not supported", strategy);
        } catch (Exception e) {
            throw Util.throwx(e, "Can't create Strategy for Reconciler of #1", this);
        }
    }

    /**
     * Collects the resource classes that have at least one handler on the main Kubernetes store;
     * with no such store the list is empty.
     */
    protected List<Class<? extends Resource>> getWatchingResourceClasses() {
        List<Class<? extends Resource>> rcs = new ArrayList<>();

        KubernetesResourceStore ks = (KubernetesResourceStore) StoreUtil.getResourceStore(getStore(),
                KubernetesResourceStore.class);
        if (ks != null) {
            Map<Class<? extends Resource>, List<ResourceHandler<Resource>>> rhs = ks.getResourceHandlers();
            for (Class<? extends Resource> rc : rhs.keySet()) {
                if (Util.isNotEmpty(rhs.get(rc))) {
                    rcs.add(rc);
                    info(log, "[Reconciler] watching Resources of Type #1", rc);
                }
            }
        }
        return rcs;
    }

    /**
     * Startet den Reconciler, soll durch den Inhaltsoperator ueberladen werden
     */
    public void startReconciler() {
        try {
            log.info("Starting Reconcilers for Operator '{}' ...", this);
            // Interval and strategy are reread from configuration on each call, with the current
            // field values as defaults, so the setters act only as fallbacks.
            reconcilerInterval = getIntegerConfigurationProperty(OPERATOR_RECONCILER_INTERVAL, reconcilerInterval);
            log.info("Reconciler-Intervall: {}", reconcilerInterval);

            reconcilerStrategy = getConfigurationProperty(OPERATOR_RECONCILER_STRATEGY, reconcilerStrategy);
            log.info("Reconciler-Strategy: {}", reconcilerStrategy);

            // NEVER is compared as a plain string before any enum conversion, so no strategy
            // object is built for it.
            if (reconcilerStrategy.equals(ReconcilingStrategy.NEVER.toString())) {
                log.info("Reconcilers for Operator '{}' NOT started, because 'strategy' is NEVER", this);
            } else {
                if (reconcilerInterval > 0) {
                    // A single strategy instance is shared by the reconcilers of all stores.
                    ReconcilerStrategy strategy = createReconcilerStrategy();
                    log.info("Reconciler-Strategy: {}", strategy);

                    reconcilerOffset = getIntegerConfigurationProperty(OPERATOR_RECONCILER_OFFSET, reconcilerOffset);
                    log.info("Reconciler-Offset: {}", reconcilerOffset);

                    for (ResourceStore store : getStores()) {
                        // The watched classes are recomputed for each store but always come from
                        // the handlers of the main Kubernetes store.
                        Reconciler reconciler = new Reconciler(store, strategy, reconcilerOffset, reconcilerInterval,
                                getWatchingResourceClasses());
                        Thread reconcilerThread = new Thread(reconciler);
                        reconcilerThread.setName("reconciler{" + buildId(store) + "}");
                        // Each thread starts before its reconciler is added to the lists; if a
                        // later store fails, earlier reconcilers keep running and stay listed,
                        // while the error is only logged.
                        reconcilerThread.start();
                        reconcilers.add(reconciler);
                        reconcilerThreads.add(reconcilerThread);

                        log.info("Reconciler for Store '{}' of Operator '{}' started", buildId(store), this);
                    }
                } else {
                    log.info("Reconcilers for Operator '{}' NOT started, because 'interval' is zero", this);
                }
            }
        } catch (Exception e) {
            error(log, e, "can't start reconciler");
        }
    }

    /**
     * Stoppt alle Reconciler
     */
    public void stopReconciler() {
        try {
            // Each reconciler is asked to stop and both lists are then cleared; the threads are
            // not joined, so they may still be finishing when this returns.
            for (Reconciler reconciler : reconcilers) {
                reconciler.stop();
            }
            reconcilers.clear();
            reconcilerThreads.clear();
        } catch (Exception e) {
            error(log, e, "can't stop reconciler");
        }
    }

    public void setReconcilerOffset(final int reconcilerOffset) {
        this.reconcilerOffset = reconcilerOffset;
    }

    public void setReconcilerInterval(final int reconcilerInterval) {
        this.reconcilerInterval = reconcilerInterval;
    }

    public void setMinimalHandlerVersion(final String minimalHandlerVersion) {
        this.minimalHandlerVersion = minimalHandlerVersion;
    }

    public void setReconcilerStrategy(final String reconcilerStrategy) {
        this.reconcilerStrategy = reconcilerStrategy;
    }

    public void setRestartInterval(final int restartInterval) {
        this.restartInterval = restartInterval;
    }

    public void setThreadPoolSize(final int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    public void setReconcilers(final List<Reconciler> reconcilers) {
        this.reconcilers = reconcilers;
    }

    public void setReconcilerThreads(final List<Thread> reconcilerThreads) {
        this.reconcilerThreads = reconcilerThreads;
    }

    public void setStartDate(final Date startDate) {
        this.startDate = startDate;
    }

    public void setOtherLabels(final Set<Map<String, String>> otherLabels) {
        this.otherLabels = otherLabels;
    }

    public void setOtherStores(final List<ResourceStore> otherStores) {
        this.otherStores = otherStores;
    }

    public int getReconcilerOffset() {
        return reconcilerOffset;
    }

    public int getReconcilerInterval() {
        return reconcilerInterval;
    }

    public String getMinimalHandlerVersion() {
        return minimalHandlerVersion;
    }

    public String getReconcilerStrategy() {
        return reconcilerStrategy;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    public List<Reconciler> getReconcilers() {
        return reconcilers;
    }

    public List<Thread> getReconcilerThreads() {
        return reconcilerThreads;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Set<Map<String, String>> getOtherLabels() {
        return otherLabels;
    }

    public List<ResourceStore> getOtherStores() {
        return otherStores;
    }

    public State getState() {
        return state;
    }

    /**
     * Names accepted for operator.reconciler.strategy: ALWAYS and MINIMAL map to strategy classes,
     * and NEVER keeps reconcilers from starting.
     */
    public enum ReconcilingStrategy {
        ALWAYS,
        MINIMAL,
        NEVER
    }

    /**
     * CREATED is the initial value; the other values are set by the lifecycle methods, and
     * setState can set any of them from outside.
     */
    public enum State {
        CREATED,
        INITIALIZING,
        STARTING,
        RUNNING,
        FAILED,
        TERMINATING
    }
}
