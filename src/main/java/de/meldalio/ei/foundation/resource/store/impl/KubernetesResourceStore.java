/*
 * Stores and watches resources in a Kubernetes cluster. Built-in kinds such as Deployment or
 * Secret go through DefaultResourceHelper instances held in a static map. Any other resource class
 * must first be registered, which builds a CustomResourceDefinition and keeps it in crdMap,
 * together with a raw map-based client and the class's watchers. Typical order is
 * registerResourceClass, then initialize to apply the definitions, and then reads, writes and
 * handler registration, since the custom-resource paths throw for classes that are not registered.
 * Watchers are set up on a one-thread executor and pass every event to the informer. After an
 * error close they re-establish themselves, resuming from the highest resource version they have
 * seen.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.OptimisticLockException;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceInformer;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.resource.store.k8s.ClusterRole;
import de.meldalio.ei.foundation.resource.store.k8s.ClusterRoleBinding;
import de.meldalio.ei.foundation.resource.store.k8s.CustomResourceDefinition;
import de.meldalio.ei.foundation.resource.store.k8s.DefaultResourceHelper;
import de.meldalio.ei.foundation.resource.store.k8s.Deployment;
import de.meldalio.ei.foundation.resource.store.k8s.Ingress;
import de.meldalio.ei.foundation.resource.store.k8s.Namespace;
import de.meldalio.ei.foundation.resource.store.k8s.Pod;
import de.meldalio.ei.foundation.resource.store.k8s.ReplicaSet;
import de.meldalio.ei.foundation.resource.store.k8s.Role;
import de.meldalio.ei.foundation.resource.store.k8s.RoleBinding;
import de.meldalio.ei.foundation.resource.store.k8s.Secret;
import de.meldalio.ei.foundation.resource.store.k8s.Service;
import de.meldalio.ei.foundation.resource.store.k8s.ServiceAccount;
import de.meldalio.ei.foundation.resource.trafo.ResourceClass2CustomResourceDefinitionTrafo;
import de.meldalio.ei.foundation.utilities.ExecutorsUtil;
import de.meldalio.ei.foundation.utilities.JsonUtil;
import de.meldalio.ei.foundation.utilities.StringSplitter;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.foundation.utilities.measure.Measure;

import io.fabric8.kubernetes.api.model.ListOptions;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinitionList;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinitionVersion;
import io.fabric8.kubernetes.client.Config;
import io.fabric8.kubernetes.client.KubernetesClientException;
import io.fabric8.kubernetes.client.Watcher;
import io.fabric8.kubernetes.client.WatcherException;
import io.fabric8.kubernetes.client.dsl.base.CustomResourceDefinitionContext;
import io.fabric8.kubernetes.client.dsl.internal.RawCustomResourceOperationsImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link AbstractKubernetesResourceStore} implementation which uses the {@link RawCustomResourceOperationsImpl} operations
 * implemented by the fabric8 client library.
 */
public class KubernetesResourceStore extends AbstractKubernetesResourceStore {
    private static final Logger log = LoggerFactory.getLogger(KubernetesResourceStore.class);
    private int threadPoolSize = 10;
    /**
     * Page size for each list request in getAll. With 1000 and 2300 matching objects, getAll makes
     * three requests returning 1000, 1000 and 300 items.
     */
    private long listLimit = 1000;
    /**
     * Sent as the server-side timeout with every list request made by getAll.
     */
    private long listTimeoutSeconds = 300;
    /**
     * Receives every event from every watcher. registerResourceHandlers creates a
     * DirectResourceInformerImpl only while this is null, so an informer set through setInformer
     * beforehand is kept.
     */
    private ResourceInformer informer;
    /**
     * Created on the first handler registration with a single thread, so watcher set-up and retry
     * tasks run one at a time and never on the caller's thread.
     */
    private ExecutorService executorService;
    /** flag if even protected resources shall be deleted. Normally protected resources are excluded from deletion.
     * CAUTION !!! This flag should NOE by activated normally !!! */
    private boolean deleteProtectedResources = false;

    /** internal information about classes */
    public static final Class<?>[] CLASSES = new Class<?>[]{Deployment.class,ReplicaSet.class,Pod.class,Service.class
            ,Ingress.class, ServiceAccount.class,Secret.class,ClusterRole.class,ClusterRoleBinding.class,Role.class,RoleBinding.class};

    /**
     * Static, so all store instances share it. Its key set decides dispatch: get, getAll,
     * createOrReplace and doDelete use the helper for these exact classes, and handler
     * registration returns early for them.
     */
    private static Map<Class<? extends Resource>, DefaultResourceHelper> defaultResourceClasses2helper = new HashMap<>();
    // map to store Resource-Class ==> CustomResourceDefinition (ad entry for each register Resource Class)
    Map<Class<? extends Resource>,CRD> crdMap = new HashMap<>();

    static {
        // Namespace and CustomResourceDefinition get helpers here even though they are not in
        // CLASSES.
        defaultResourceClasses2helper.put(Namespace.class,new Namespace.Helper());
        defaultResourceClasses2helper.put(Deployment.class,new Deployment.Helper());
        defaultResourceClasses2helper.put(ReplicaSet.class,new ReplicaSet.Helper());
        defaultResourceClasses2helper.put(Pod.class,new Pod.Helper());
        defaultResourceClasses2helper.put(Service.class,new Service.Helper());
        defaultResourceClasses2helper.put(Ingress.class,new Ingress.Helper());
        defaultResourceClasses2helper.put(ServiceAccount.class,new ServiceAccount.Helper());
        defaultResourceClasses2helper.put(Secret.class,new Secret.Helper());
        defaultResourceClasses2helper.put(ClusterRole.class,new ClusterRole.Helper());
        defaultResourceClasses2helper.put(ClusterRoleBinding.class,new ClusterRoleBinding.Helper());
        defaultResourceClasses2helper.put(Role.class,new Role.Helper());
        defaultResourceClasses2helper.put(RoleBinding.class,new RoleBinding.Helper());
        defaultResourceClasses2helper.put(CustomResourceDefinition.class,new CustomResourceDefinition.Helper());
    }

    /**
     * Only the first entry of spec.versions is used, so a definition with versions v1 and v2
     * yields a context for v1. A definition with an empty version list makes get(0) throw.
     */
    public CustomResourceDefinitionContext buildContext(io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition crd){
        return new CustomResourceDefinitionContext.Builder()
                .withGroup(crd.getSpec().getGroup())
                .withName(crd.getMetadata().getName())
                .withPlural(crd.getSpec().getNames().getPlural())
                .withScope(crd.getSpec().getScope())
                .withVersion(crd.getSpec().getVersions().get(0).getName())
                .build();
    }

    /**
     * Builds a new map on each call from the watchers held in crdMap. A registered class without
     * handlers maps to an empty list, and the handler objects are the watchers' own instances.
     */
    public Map<Class<? extends Resource>, List<ResourceHandler<Resource>>> getResourceHandlers(){
        Map<Class<? extends Resource>, List<ResourceHandler<Resource>>> result = new HashMap<>();
        for (Map.Entry<Class<? extends Resource>, CRD> e : crdMap.entrySet()){
            List<ResourceHandler<Resource>> handlers = new ArrayList<>();
            result.put(e.getKey(),handlers);
            for (CrdWatcher cw : e.getValue().getWatchers()){
                handlers.add(cw.getHandler());
            }
        }
        return result;
    }

    public KubernetesResourceStore(String id, Config kubeConfig) {
        super(id, kubeConfig);
    }

    public KubernetesResourceStore(String id, String kubeConfigContents) throws IOException {
        super(id, kubeConfigContents);
    }

    /**
     * register resource class and build related CRD, if not yet registered
     */
    @Override
    public void registerResourceClass(Class<? extends Resource> resourceClass) {
        try {
            // Idempotent: registering a class again keeps the existing CRD and its watchers. Only
            // the first registration runs the class-to-definition transformation.
            CRD crd = crdMap.get(resourceClass);
            if (crd==null){
                crd = new CRD(resourceClass);
                log.debug("Register "+crd);
                crdMap.put(resourceClass,crd);
            }
        }catch (Exception e){
            throw new RuntimeException("can't register class '"+resourceClass+"' in '"+this+"'",e);
        }
    }

    /**
     * get resource class based on apiVersion and kind.
     * Version of resource will be ignored (group only)
     */
    @Override
    public Class<? extends Resource> getResourceClass(String apiVersion,String kind) {
        try {
            // Only the part before '/' is compared, so "example.org/v1" and "example.org/v2"
            // resolve to the same registered class when the kind matches.
            StringSplitter split = new StringSplitter(apiVersion,'/',false);
            String group = split.getLeft();
            // Linear scan over the registered definitions. The first match in HashMap iteration
            // order is returned, and null is returned when nothing matches.
            for (CRD crd : crdMap.values()){
                if (group.equals(crd.crd.getSpec().getGroup())
                &&  kind.equals(crd.crd.getSpec().getNames().getKind())){
                    return crd.resourceClass;
                }
            }
            return null;
        }catch (Exception e){
            throw Util.throwx(e,"can't get resource-class for apiVersion #1 and kind #2",apiVersion,kind);
        }
    }


    /**
     * Get all registered resource classes
     */
    @Override
    public Collection<Class<? extends Resource>> getResourceClasses(){
        // Default classes come first and registered classes after them. A registered class that is
        // also a default key is skipped, so no class appears twice.
        Collection<Class<? extends Resource>> rcs = new ArrayList<>();
        rcs.addAll(defaultResourceClasses2helper.keySet());
        for (CRD crd : crdMap.values()){
            if (!defaultResourceClasses2helper.containsKey(crd.resourceClass)) {
                rcs.add(crd.resourceClass);
            }
        }
        return rcs;
    }


    /**
     * apply related CRD of the given registered resource classes
     */
    @Override
    public void initialize(Class<?> ... resourceClasses) {
        try {
            // checkReadOnly runs before any cluster call, so a read-only store applies nothing.
            checkReadOnly();
            for (Class<?> resourceClass : resourceClasses){
                // Classes that were never registered are skipped silently. createOrReplace
                // overwrites a definition already present on the cluster.
                CRD crd = crdMap.get(resourceClass);
                if (crd!=null){
                    try {
                        log.debug("Update '" + crd + "' on cluster '" + getClient().getMasterUrl() + "'");
                        getClient().apiextensions().v1()
                                .customResourceDefinitions()
                                .createOrReplace(crd.crd);
                    }catch (Exception e){
                        // This failure is wrapped again by the outer catch, so the first failing
                        // class stops the classes after it from being applied.
                        throw new RuntimeException("can't apply registered CRD '"+crd.crd+"' to '"+this+"'",e);
                    }
                }
            }
        }catch (Exception e){
            throw new RuntimeException("can't apply all registered CRD for '"+this+"'",e);
        }
    }

    /**
     * Looks up the named definition on the cluster, lists all of its objects through a raw client
     * and writes each object back without metadata.finalizers. A missing definition only logs and
     * returns. A failure on one object is logged and the loop moves on to the next.
     */
    public void removeFinalizers(String crdName){
        try {
            try{
                io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition crd = null;
                // The definition is found by comparing metadata names against the full list of
                // definitions on the cluster.
                for (io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition _crd : getClient().apiextensions().v1()
                        .customResourceDefinitions().list().getItems()){
                    if (_crd.getMetadata().getName().equals(crdName)){
                        crd = _crd;
                        break;
                    }
                }
                if (crd==null){
                    info("CRD #1 not exist",crdName);
                    return;
                }

                CustomResourceDefinitionContext ctx = buildContext(crd);
                // The context comes from the cluster's own definition rather than from crdMap, so
                // this works for definition names that this store never registered.
                RawCustomResourceOperationsImpl crdClient = getClient().customResource(ctx);
                Map<String, Object> result = crdClient.list();
                // The raw list result is a map, and its "items" entry holds each object as nested
                // maps.
                Collection<Object> items = (Collection<Object>)result.get("items");
                for (Object i : items){
                    try {
                        Map<String, Object> r = (Map<String, Object>) i;
                        Map<String, Object> m = (Map<String, Object>) r.get("metadata");
                        List<String> fs = (List<String>)m.get("finalizers");
                        // Only objects with a non-empty finalizers list are edited; all others are
                        // left untouched.
                        if (Util.isNotEmpty(fs)){
                            m.remove("finalizers");
                            String json = JsonUtil.getObjectMapper().writeValueAsString(r);
                            String name = (String)m.get("name");
                            // For scope "cluster" the object is edited by name alone; any other
                            // scope value edits by namespace and name.
                            if (crd.getSpec().getScope().equals("cluster")){
                                crdClient.edit(name,json);
                            }else {
                                String namespace = (String)m.get("namespace");
                                crdClient.edit(namespace,name,json);
                            }
                        }
                    }catch (Exception e){
                        // Only the item is logged, not the exception, and the loop continues with
                        // the next object.
                        log.error("can't remove finalizers from resource: "+i);
                    }
                }
            }catch (Exception e){
                throw new RuntimeException("can't destroy all resources of '"+crdName+"'",e);
            }
        }catch (Exception e){
            throw new RuntimeException("can't cleanup '"+this+"'",e);
        }
    }

    /**
     * delete registered CRD from cluster
     */
    private void doCleanup(Class<? extends Resource> resourceClass) {
        try {
            // An unregistered class has no definition here, so there is nothing to delete.
            CRD crd = crdMap.get(resourceClass);
            if (crd==null)
                return;
            try{
                // Existence is decided by comparing the registered definition's name with every
                // definition listed on the cluster.
                boolean exist = false;
                for (io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition _crd : getClient().apiextensions().v1()
                        .customResourceDefinitions().list().getItems()){
                    if (_crd.getMetadata().getName().equals(crd.crd.getMetadata().getName())){
                        exist = true;
                    }
                }
                if (exist){
                    // Finalizers are stripped from all instances before the definition is deleted,
                    // so those objects are not held back by finalizers when their definition goes
                    // away.
                    removeFinalizers(crd.getCrd().getMetadata().getName());
                    info("Delete #1 from cluster #2",crd,getClient().getMasterUrl());
                    getClient().apiextensions().v1()
                            .customResourceDefinitions().delete(crd.crd);
                }else {
                    info("CRD #1 not exist",crd);
                }
            }catch (Exception e){
                throw new RuntimeException("can't delete all CRD '"+crd.crd+"'",e);
            }
        }catch (Exception e){
            throw new RuntimeException("can't cleanup '"+this+"'",e);
        }
    }


    /**
     * delete registered CRD from cluster
     */
    @Override
    public void cleanup(Class<?> ... resourceClasses) {
        // Every failure, including a read-only store, is only logged and never reaches the caller.
        // Because the catch is outside the loop, the first failing class ends the cleanup of the
        // classes after it.
        try {
            checkReadOnly();
            for (Class<?> resourceClass : resourceClasses){
                // A class that was never registered finds no CRD in doCleanup and is skipped.
                doCleanup((Class<? extends Resource>)resourceClass);
            }
        }catch (Exception e){
            log.error("can't cleanup '"+this+"'",e);
        }
    }


    /**
     * get base client
     */
    protected RawCustomResourceOperationsImpl getResourceClient(Class<? extends Resource> resourceClass){
        try {
            // Every custom-resource operation comes through here, so using an unregistered class
            // surfaces as a RuntimeException wrapping this message.
            CRD crd = crdMap.get(resourceClass);
            if (crd==null){
                throw new Exception("Resource-Class '"+resourceClass+"' not registered in store '"+this+"'");
            }
            // The client is built on first use and cached in the CRD entry.
            return crd.getClient();
        }catch (Exception e){
            throw new RuntimeException("can't get client for '"+resourceClass+"'",e);
        }
    }

    /**
     * Returns the definition generated from the class at registration, not the one currently
     * stored on the cluster.
     */
    public io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition getCustomerResourceDefition(Class<? extends Resource> resourceClass){
        try {
            CRD crd = crdMap.get(resourceClass);
            if (crd==null){
                throw new Exception("Resource-Class '"+resourceClass+"' not registered");
            }
            return crd.getCrd();
        }catch (Exception e){
            throw new RuntimeException("can't get client for '"+resourceClass+"'",e);
        }
    }


    /**
     * get current resource version of this store.
     * It simply gets the resource version of the list of all CRDs in cluster
     */
    public String getCurrentResourceVersion(){
        try {
            // A limit of 1 keeps the response small, because only the list metadata's
            // resourceVersion is read. On failure the error is logged and null is returned, and
            // CrdWatcher then starts its watch with that null.
            ListOptions li    = new ListOptions();
            li.setLimit(1l);
            CustomResourceDefinitionList cl = getClient().apiextensions().v1().customResourceDefinitions().list(li);
            return cl.getMetadata().getResourceVersion();
        }catch (Exception e){
            log.error("can't get current resource version from '{}'",this,e);
            return null;
        }
    }


    /**
     * register handler for specific resource class
     *
     * @param namespace namespcase which shall be monitored, can be null for all namespaces
     * @param name name of resource, can be null for all resouces
     * @param labels labels of resources, can be null
     * @param resourceVersion resource version, can be null
     * @param handler resource handler which shall get callbacks about resource events
     */
    @Override
    public void registerResourceHandlers(Class<? extends Resource> resourceClass,
                                         String namespace,
                                         String name,
                                         Map<String, String> labels,
                                         String resourceVersion,
                                         ResourceHandler handler) {
        try {
            // Default kinds get no watcher here. The call returns without error and registers
            // nothing.
            if (defaultResourceClasses2helper.containsKey(resourceClass)){
                return;
            }
            // Created lazily with one thread, so all watcher initializations and retries run in
            // sequence.
            if (executorService==null){
                executorService = ExecutorsUtil.newFixedThreadPool(1,"KubernetesResourceStore-"+id);
            }
            if (informer==null){
                informer = new DirectResourceInformerImpl();
            }
            StoreUtil.ensureStoreInHandler(this,handler);
            // The registration check happens after the executor and informer exist, so a failing
            // call still leaves them created.
            CRD crd = crdMap.get(resourceClass);
            if (crd==null){
                throw Util.throwx("Unregistered ResourceClass #1",resourceClass);
            }
            // The watcher is added to the CRD's list before initialize, so getResourceHandlers,
            // unregisterResourceHandler and close see it even while the watch is still being set
            // up on the executor.
            CrdWatcher w = new CrdWatcher(resourceClass,handler);
            w.setNamespace(namespace);
            w.setName(name);
            w.setLabels(labels);
            w.setResourceVersion(resourceVersion);
            crd.getWatchers().add(w);
            w.initialize();
            info("Registered-Handler[#1]: #2",resourceClass.getName(),handler);
        }catch (Exception e){
            throw new RuntimeException("can't register handler '"+handler+"' for resource of type '"+resourceClass+"'",e);
        }
    }

    @Override
    public void unregisterResourceHandler(Class<? extends Resource> resourceClass, ResourceHandler handler){
        if (defaultResourceClasses2helper.containsKey(resourceClass)){
            return;
        }
        CRD crd = crdMap.get(resourceClass);
        if (crd!=null) {
            // Iterates over a copy so the live list can be modified inside the loop. Matching uses
            // identity on both class and handler, so a handler registered twice has both of its
            // watchers closed and removed.
            for (CrdWatcher w : new ArrayList<>(crd.getWatchers())) {
                if (w.getResourceClass() == resourceClass && w.getHandler() == handler) {
                    w.close();
                    crd.getWatchers().remove(w);
                }
            }
        }
        // Logged even when no matching watcher was found.
        info("Unregistered-Handler[#1]: #2",resourceClass,handler);
    }


    /**
     * create or replace namespace
     */
    @Override
    public io.fabric8.kubernetes.api.model.Namespace createOrReplace(io.fabric8.kubernetes.api.model.Namespace namespace){
        // The Measure records the call: stop on success, failed with the exception otherwise.
        Measure measure = new Measure(this,"createOrReplace( namespace)",namespace);
        try {
            checkReadOnly();
            debug("Create or Replace Namespace #1 ...",namespace);
            traceYaml(log,namespace);
            // Namespaces go straight to the client's namespace operations and never through the
            // helper map.
            io.fabric8.kubernetes.api.model.Namespace n = getClient().namespaces()
                    .createOrReplace(namespace);
            debug("Namespace #1 created or updated",namespace);
            traceYaml(log,n);
            measure.stop();
            return n;
        }catch (Exception e){
            measure.failed(e);
            throw new RuntimeException("can't create or replace namespace '"+namespace+"' exist in store '"+this+"'",e);
        }
    }


    /**
     * create a resource in store
     * @param  <T> type of resource
     * @param r resource to create
     * @return resource created (with etag etc.)
     */
    @Override
    public <T extends Resource> T createOrReplace(Resource r){
        Measure measure = new Measure(this,"createOrReplace( Resource)",r);
        try {
            checkReadOnly();
            // Cluster-scoped classes are checked for an absent namespace and use the name-only raw
            // calls; all others use namespace and name.
            boolean global = ResourceUtil.isGlobalResource(r.getClass());
            debug(r,"Create or Update Resource ...");
            trace(r);
            // The name is validated before any cluster call. An empty namespace is allowed for
            // namespaced resources; only a non-empty one is validated.
            if (!ResourceUtil.isValidResourceName(r.getName())){
                throw Util.throwx("Invalid name of Resource #1",r);
            }
            if (global){
                if (StringUtil.isNotEmpty(r.getNamespace())){
                    throw Util.throwx("Unexpected namespace found in Resource #1",r);
                }
            }else{
                if (StringUtil.isNotEmpty(r.getNamespace()) && !ResourceUtil.isValidResourceName(r.getNamespace())){
                    throw Util.throwx("Invalid namespace of Resource #1",r);
                }
            }
            // The stored copy decides between create and edit and provides the version for the
            // optimistic check.
            Resource or = get(r);
            if (or!=null){
                // If the caller holds version 5 and the store holds 7, an OptimisticLockException
                // is thrown before anything is written. Equal or higher versions pass.
                if (r.getResourceVersion()<or.getResourceVersion()){
                    throw new OptimisticLockException(r,or);
                }
                if (r instanceof Service){
                    // clear cluster ips of an existing service before update
                    ((Service)r).getSpec().setClusterIP(null);
                    ((Service)r).getSpec().setClusterIPs(null);
                }
            }
            String action = or==null ? "created":"updated";
            // The helper is looked up by exact runtime class, so a subclass of a default kind
            // finds no helper and takes the raw custom-resource path.
            DefaultResourceHelper drh = defaultResourceClasses2helper.get(r.getClass());
            Resource rn;
            if (drh!=null){
                rn = drh.createOrReplace(this, r);
            }else {
                // The resource is turned into a generic map with the YAML object mapper. The
                // server's answer is turned back into the resource's own class through convert.
                Map<String, Object> json = YamlUtil.getObjectMapper().convertValue(r, HashMap.class);
                RawCustomResourceOperationsImpl crdClient = getResourceClient(r.getClass());
                Map<String, Object> _rn;
                if (global){
                    if (or == null) {
                        _rn = crdClient.create(json);
                    } else {
                        _rn = crdClient.edit(r.getName(), json);
                    }
                }else {
                    if (or == null) {
                        _rn = crdClient.create(r.getNamespace(), json);
                    } else {
                        _rn = crdClient.edit(r.getNamespace(), r.getName(), json);
                    }
                }
                rn = convert(_rn,r.getClass());
            }
            debug(rn,"Resource "+action);
            trace(rn);
            measure.stop();
            return (T)rn;
        } catch ( KubernetesClientException e ) {
            // A 409 from the server means the object changed concurrently. The current copy is
            // re-read and reported in an OptimisticLockException; if the re-read itself fails, the
            // exception carries null as the current resource.
            if ( e.getStatus() != null && e.getStatus().getCode() == 409 ) {
                try {
                    Resource or = get(r);
                    throw new OptimisticLockException(r,or);
                }catch (OptimisticLockException x){
                    measure.failed(e);
                    throw x;
                }catch (Exception x){
                    error(log,x,"can't read modified resource #1 for optimistic lock exception",e);
                    measure.failed(e);
                    throw new OptimisticLockException(r,null);
                }
            }
            // A 422 means the server rejected the object's content. Its YAML is logged for
            // diagnosis, and then the generic RuntimeException below is thrown.
            if ( e.getStatus() != null && e.getStatus().getCode() == 422 ) {
                try {
                    log.error("Kubernetes 422 for createOrReplace Resource:"+"\n"+ YamlUtil.toString(r));
                }catch (Exception x){
                    log.error("Kubernetes 422 for createOrReplace Resource: can't serialize resource {}",r,x);
                }
            }
            measure.failed(e);
            throw new RuntimeException("can't create or replace '"+r+"'",e);
        } catch (OptimisticLockException e){
            measure.failed(e);
            throw e;
        } catch (Exception e) {
            measure.failed(e);
            throw new RuntimeException("can't create or replace '"+r+"'",e);
        }
    }


    /**
     * update state of a resource in store in store
     * @param  <T> type of resource
     * @param r resource to update state
     * @return resource created (with etag etc.)
     */
    @Override
    public <T extends Resource> T updateStatus(Resource r){
        Measure measure = new Measure(this,"updateStatus( resource)",r);
        try {
            checkReadOnly();
            // Only an existing resource gets a status update. A missing one returns null and
            // creates nothing.
            Resource _r = get(r);
            if (_r==null)
                return null;
            debug(r,"Update Status ...");
            trace(r);
            // The raw client comes from crdMap, so the class must be registered even when it is
            // also a default kind.
            RawCustomResourceOperationsImpl crdClient = getResourceClient(r.getClass());
            Map<String, Object> json = YamlUtil.getObjectMapper().convertValue(r, HashMap.class);
            Map<String, Object> _json = YamlUtil.getObjectMapper().convertValue(_r, HashMap.class);
            // status keys of the stored resource missing in the new status are sent explicitly as null
            Map<String, Object> s = (Map<String, Object>) json.get("status");
            Map<String, Object> _s = (Map<String, Object>) _json.get("status");
            // Stored status {state: A, message: x} with new status {state: B} is sent as {state:
            // B, message: null}, so message is cleared. If either side has no status map, the new
            // map is sent unchanged.
            if (s != null && _s != null){
                for (String key : _s.keySet()){
                    if (!s.containsKey(key)){
                        s.put(key,null);
                    }
                }
            }
            Map<String, Object> _rn = crdClient.updateStatus(json);
            Resource rn = convert(_rn,r.getClass());
            measure.stop();
            debug(rn,"Status updated with state #1 and processingState #2",rn.getState(),rn.getProcessingState());
            trace(r);
            return (T)rn;
        } catch (KubernetesClientException e) {
            // Same conflict handling as createOrReplace, except that a successful re-read is
            // recorded with measure.stop("OptimisticLock") instead of as a failure.
            if ( e.getStatus() != null && e.getStatus().getCode() == 409 ) {
                try {
                    Resource or = get(r);
                    measure.stop("OptimisticLock");
                    throw new OptimisticLockException(r,or);
                }catch (OptimisticLockException x){
                    throw x;
                }catch (Exception x){
                    log.error(Util.msg("can't read modified resource #1 for optimistic lock exception",e),x);
                    measure.failed(e);
                    throw new OptimisticLockException(r,null);
                }
            }
            measure.failed(e);
            throw new RuntimeException("can't create or replace '"+r+"'",e);
        } catch (OptimisticLockException x){
            throw x;
        } catch (Exception e) {
            measure.failed(e);
            throw new RuntimeException("can't create '"+r+"'",e);
        }
    }

    @Override
    public boolean delete(Class<? extends Resource> resourceClass,String namespace,String name) {
        Measure measure = new Measure(this,"delete( resourceClass, namespace, name)",resourceClass,namespace,name);
        // The key only serves the error message.
        String key = ResourceUtil.buildKey(resourceClass,namespace,name);
        try {
            checkReadOnly();
            // Needs a public no-argument constructor. The instance only carries namespace and name
            // for the debug output.
            Resource r = resourceClass.getConstructor().newInstance();
            r.getMetadata().setNamespace(namespace);
            r.getMetadata().setName(name);
            debug(r,"Delete Resource ...");
            Resource _r = get(resourceClass,namespace,name);
            // A missing resource, or one already marked deleted, counts as success without sending
            // a delete request.
            if (_r==null || _r.isDeleted()){
                debug(_r,"Resource already deleted");
                return true;
            }
            // Unless deleteProtectedResources is set, a protected resource is not deleted.
            if (!deleteProtectedResources && _r.isProtected()){
                debug(_r,"Resource is protected");
                Util.throwx("Resource #1 is protected",_r);
                return false;
            }
            // The resource is re-read only to log the outcome: gone, marked deleted with
            // finalizers pending, marked deleted without finalizers, or still present. The
            // returned result is not changed by this.
            boolean result = doDelete(resourceClass,namespace, name);
            if (result) {
                _r = get(resourceClass, namespace, name);
                if (_r == null) {
                    debug(r, "Resource deleted");
                }else if (_r.isDeleted() && Util.isNotEmpty(_r.getMetadata().getFinalizers())) {
                    debug(r, "Resource set to deleted, because it has finalizes");
                }else if (_r.isDeleted() && Util.isEmpty(_r.getMetadata().getFinalizers())) {
                    debug(r, "Resource set to deleted, but still exists");
                } else
                    debug(r,"Resource not deleted");
            }else {
                debug(r,"Resource already deleted");
            }
            measure.stop();
            return result;
        }catch (Exception e){
            measure.failed(e);
            throw new RuntimeException("can't delete resource '"+key+"'",e);
        }
    }


    /**
     * delete a resource from store
     *
     * @param resourceClass class of resource
     * @param namespace namespace of resource
     * @param name name of resource
     */
    private boolean doDelete(Class<? extends Resource> resourceClass,String namespace,String name) {
        Measure measure = new Measure(this,"doDelete( resourceClass, namespace, name)",resourceClass,namespace,name);
        String key = ResourceUtil.buildKey(resourceClass,namespace,name);
        try {
            // Same helper-or-raw dispatch as get.
            DefaultResourceHelper drh = defaultResourceClasses2helper.get(resourceClass);
            if (drh!=null){
                drh.delete(this,namespace,name);
            }else {
                RawCustomResourceOperationsImpl crdClient = getResourceClient(resourceClass);
                crdClient.delete(namespace,name);
            }
            measure.stop();
            return true;                 // entry was deleted
        }catch (KubernetesClientException e){
            // A 404 counts as success, so a resource removed concurrently does not make the delete
            // fail.
            if (e.getCode()==404){      // not found
                return true;
            }
            measure.failed(e);
            throw new RuntimeException("can't delete resource '"+key+"'",e);
        }catch (Exception e){
            measure.failed(e);
            throw new RuntimeException("can't delete resource '"+key+"'",e);
        }
    }

    /**
     * Collects the distinct namespaces of all existing instances and sends one collection delete
     * per namespace through the raw client. With no instances, no delete request is sent. The
     * class must be registered.
     */
    public void deleteAll(Class<? extends Resource> resourceClass){
        Measure measure = new Measure(this,"deleteAll( resourceClass)",resourceClass);
        try {
            checkReadOnly();
            RawCustomResourceOperationsImpl crdClient = getResourceClient(resourceClass);
            Set<String> nss = new HashSet<>();
            for (Resource r : getAll(resourceClass,null,null)){
                nss.add(r.getMetadata().getNamespace());
            }
            for (String ns : nss) {
                crdClient.delete(ns);
            }
            measure.stop();
        } catch (Exception e) {
            measure.failed(e);
            throw new RuntimeException("can't delete all resources of type '"+resourceClass+"' in '"+this+"'",e);
        }
    }



    /**
     * get resource identified by resourceClass and namespace and name
     * @param resourceClass class of wanted resource
     * @param namespace namespace of wanted resource
     * @param name name wanted resource
     * @return requested resource, null if resource doesn't exist
     */
    @Override
    public <T extends Resource>  T get(Class<? extends Resource>  resourceClass,String namespace,String name){
        Measure measure = new Measure(this,"get( resourceClass, namespace, name)",resourceClass,namespace,name);
        try {
            Resource r = null;
            try {
                // An empty namespace on a namespaced class becomes "default"; cluster-scoped
                // classes keep the namespace as passed.
                if (StringUtil.isEmpty(namespace) && !ResourceUtil.isGlobalResource(resourceClass)){
                    namespace = "default";
                }
                DefaultResourceHelper drh = defaultResourceClasses2helper.get(resourceClass);
                if (drh!=null){
                    r = drh.get(this,namespace,name);
                }else {
                    RawCustomResourceOperationsImpl crdClient = getResourceClient(resourceClass);
                    // The raw client returns the object as a map, which is converted to the
                    // requested class.
                    Map<String, Object> _r = crdClient.get(namespace, name);
                    r = convert(_r, resourceClass);
                }
            }catch (KubernetesClientException e){
                // Only 404 means "not found" and yields null; every other status is rethrown and
                // wrapped below.
                if (e.getCode()!=404) {       // not found
                    throw e;
                }
            }
            measure.stop();
            return (T)r;
        }catch (Exception e){
            measure.failed(e);
            throw new RuntimeException("can't get resource '"+namespace+"/"+name+"' of type '"+resourceClass.getName()+"'",e);
        }
    }

    /**
     * get all resources for specified resource class and namespace
     * and labels
     * @param resourceClass class of resources
     * @param namespace namespace of resources
     * @return requested resources
     */
    @Override
    public <T extends Resource>  Collection<T> getAll(Class<? extends Resource> resourceClass,String namespace,Map<String, String> labels){
        Measure measure = new Measure(this,"getAll( resourceClass)",resourceClass,namespace,labels);
        try {
            Collection<T> result = new ArrayList<>();
            boolean filterByLabels = Util.isNotEmpty(labels);
            DefaultResourceHelper drh = defaultResourceClasses2helper.get(resourceClass);
            if (drh!=null){
                result = (Collection<T>)drh.getAll(this,namespace,labels);
            } else {
                RawCustomResourceOperationsImpl crdClient = getResourceClient(resourceClass);
                // loop to get all resources, based on limit and continue if k8s has more resources
                ListOptions lo = new ListOptions();
                lo.setTimeoutSeconds(listTimeoutSeconds);
                lo.setLimit(listLimit);
                Collection<Object> items = new ArrayList<>();

                // First, try to filter by labels
                if (filterByLabels) {
                    // With labels, the selector is sent to the server, and filterByLabels is reset
                    // so the client-side check below accepts every returned item.
                    lo.setLabelSelector(getLabelsQueryParam(labels));
                    filterByLabels = false;
                }

                // Both with and without a namespace, continue tokens are followed to the last page.
                while (true) {
                    // An empty namespace lists across all namespaces.
                    Map<String, Object> m = StringUtil.isNotEmpty(namespace) ? crdClient.inNamespace(namespace).list(lo) : crdClient.inAnyNamespace().list(lo);
                    items.addAll((Collection<Object>) m.get("items"));

                    Map<String, Object> metadata = (Map<String, Object>) m.get("metadata");
                    // The server returns a continue token while more pages exist, and an empty
                    // token marks the last page. The same ListOptions carries the token into the
                    // next request.
                    String _continue = (String) metadata.get("continue");
                    if (StringUtil.isEmpty(_continue)) {
                        break;
                    }
                    lo.setContinue(_continue);
                }
                // Items are converted only after all pages have been collected.
                for (Object i : items) {
                    Resource r = convert((Map) i, resourceClass);
                    if (!filterByLabels || ResourceUtil.hasLabels(r, labels)) {
                        result.add((T) r);
                    }
                }
            }
            measure.stop();
            return result;
        }catch (Exception e){
            measure.failed(e);
            throw new RuntimeException("can't get resource of type '"+resourceClass.getName()+"'",e);
        }
    }

    /**
     * Joins the entries as key=value pairs separated by commas: {app: web, tier: front} becomes
     * "app=web,tier=front", in map iteration order. A null map yields null.
     */
    private String getLabelsQueryParam(Map<String, String> labels) {
        if (labels == null) {
            return null;
        }
        StringBuilder labelQueryBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : labels.entrySet()) {
            if (labelQueryBuilder.length() > 0) {
                labelQueryBuilder.append(",");
            }
            labelQueryBuilder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return labelQueryBuilder.toString();
    }

    /** convert yaml map to resource */
    protected Resource convert(Map<String, Object> yamlMap,Class<? extends Resource> resourceClass){
        // Uses the JSON object mapper. Any conversion failure is rethrown through Util.throwx with
        // the map and the target class attached.
        try{
            return JsonUtil.getObjectMapper().convertValue(yamlMap, resourceClass);
        }catch (Exception e){
            throw Util.throwx(e,"can't convert yaml #1 to resource #2",yamlMap,resourceClass);
        }
    }

    /** convert json to resource */
    protected Resource convert(String json,Class<? extends Resource> resourceClass){
        // Used for watch events, which arrive as JSON strings.
        try{
            return JsonUtil.getObjectMapper().readValue(json, resourceClass);
        }catch (Exception e){
            throw Util.throwx(e,"can't convert json #1 to resource #2",json,resourceClass);
        }
    }

    /** convert resource to json string */
    protected String convert(Resource r){
        // Serializes with the same JSON object mapper that the convert methods use for reading.
        try{
            return JsonUtil.getObjectMapper().writeValueAsString(r);
        }catch (Exception e){
            throw Util.throwx(e,"can't convert resource #1 to json",r);
        }
    }

    /**
     * Closes the server watch of every watcher. The watchers stay in their CRD lists.
     */
    public void close(){
        for ( CRD crd : crdMap.values()){
            for (CrdWatcher w : crd.watchers){
                w.close();
            }
        }
    }


    /**
     * Per-class state created only by registerResourceClass: the generated definition, its
     * context, a raw client built lazily, and the watchers registered for the class.
     */
    private class CRD {
        private io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition crd; // transformed CRD of resource class
        private RawCustomResourceOperationsImpl crdClient;                  // base client based on CRD
        private Class<? extends Resource> resourceClass;                    // resource class
        private List<CrdWatcher> watchers = new ArrayList<>();  // registered watchers of resources
        CustomResourceDefinitionContext ctx;

        public CRD(Class<? extends Resource> resourceClass){
            this.resourceClass = resourceClass;
            try {
                // The definition is derived from the class, and the context from that definition.
                // Any failure aborts construction, so registerResourceClass never stores a partial
                // entry.
                this.crd = new ResourceClass2CustomResourceDefinitionTrafo().transform(resourceClass);
                trace ("CRD for #1:\n#2",resourceClass, YamlUtil.toString(crd));
                this.ctx = KubernetesResourceStore.this.buildContext(crd);
            }catch (Exception e){
                throw new RuntimeException("can't create CRD for '"+resourceClass+"' of '"+this+"'",e);
            }
        }

        @Override
        public String toString() {
            // Example output: "CRD[ example.org/v1,v2] Foo". If reading the spec fails, only the
            // class is shown.
            try{
                StringBuilder vs = new StringBuilder();
                for (CustomResourceDefinitionVersion v : crd.getSpec().getVersions()){
                    if (vs.length()>0){
                        vs.append(",");
                    }
                    vs.append(v.getName());
                }
                return "CRD[ "+crd.getSpec().getGroup()+"/"+vs.toString()+"] "+resourceClass.getSimpleName();
            }catch (Exception e){
                return "CRD["+resourceClass+"]";
            }
        }

        /**
         * get base client
         */
        public RawCustomResourceOperationsImpl getClient() {
            // Built from the stored context on the first call, cached, and scoped to all
            // namespaces.
            if(crdClient==null){
                crdClient = KubernetesResourceStore.this.getClient().customResource(ctx).inAnyNamespace();
            }
            return crdClient;
        }

        public io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition getCrd() {
            return crd;
        }

        /**
         * Returns only the cached field, which is null until getClient has run once.
         */
        public RawCustomResourceOperationsImpl getCrdClient() {
            return crdClient;
        }

        public Class<? extends Resource> getResourceClass() {
            return resourceClass;
        }

        public List<CrdWatcher> getWatchers() {
            return watchers;
        }

        public CustomResourceDefinitionContext getCtx() {
            return ctx;
        }
    }


    /**
     * internal class which represents a single watcher for handling resource events
     */
    class CrdWatcher implements Watcher<String> {

        ResourceHandler<Resource> handler;          // registered handler which shall be notified about resource events
        io.fabric8.kubernetes.client.Watch watch;   // established watch on server
        String namespace;                           // namespace which shall be monitored
        String name;                                // name which shall be monitored
        Map<String, String> labels;                 // labels which shall be monitored
        String resourceVersion;                     // last resource version when handling should be started (usually null)
        /**
         * Resume cursor: 0 means no event seen yet, a positive value is the highest version seen,
         * and -1 means the next watch must start without a version.
         */
        long lastResourceVersion = 0;               // last resource version used to reset the watch
        Class<? extends Resource> resourceClass;

        public CrdWatcher(Class<? extends Resource> resourceClass,ResourceHandler<Resource> handler){
            this.resourceClass = resourceClass;
            this.handler = handler;
        }

        /**
         * Returns at once while a watch is set. Otherwise it queues the set-up on the executor,
         * where the field is checked again because an earlier queued task may already have
         * established the watch.
         */
        public void initialize(){
            if (watch!=null)
                return;
            executorService.submit(()->{
                try{
                    if (watch==null) {
                        String resourceVersion = this.resourceVersion;
                        // Precedence: a seen version wins, -1 forces null, then the configured
                        // version, and lastly the store's current version. After events up to 4711
                        // and an error close, the new watch starts at "4711".
                        if (lastResourceVersion > 0) {          // start here again due to last handled resource version
                            resourceVersion = String.valueOf(lastResourceVersion);
                        } else if (lastResourceVersion < 0) {   // start without a resource version
                            resourceVersion = null;
                        } else if (StringUtil.isEmpty(resourceVersion)) {         // if no resource version is specified, use the current
                            resourceVersion = getCurrentResourceVersion();
                        }
                        log.info(Util.msg("Initialize watcher for resource #1 and handler #2 Watch Parameters: namespace= #3, labels= #4, resourceVersion= #5, watcher= #6", resourceClass, handler, namespace, labels, resourceVersion, this));
                        RawCustomResourceOperationsImpl crdClient = getResourceClient(resourceClass);
                        String n = name!=null ? name: null;
                        watch = crdClient.watch(namespace, n, labels, resourceVersion, this);
                        log.info(Util.msg("Watcher for resource #1 and handler #2 established. Watch Parameters: namespace= #3, name= #4, labels= #5, resourceVersion= #6, watcher= #7", resourceClass, handler, namespace, n, labels, resourceVersion, this));
                    }
                }catch (Exception e){
                    // On failure the task sleeps 1000 ms on the executor thread and calls
                    // initialize, which queues another attempt. This repeats until a watch is
                    // established, and an interrupt ends the retries silently.
                    log.error(Util.msg("can't initialize watcher for resource #1 and handler #2. Try again in 10 sec", resourceClass, handler), e);
                    try {
                        Thread.sleep(1000);
                        initialize();
                    }catch(InterruptedException e1){
                    }
                }
            });
        }

        /**
         * Only the server watch is closed. The field stays set, so a later initialize returns at
         * once.
         */
        public void close(){
            try {
                if (watch != null) {
                    log.info(Util.msg("Watcher for resource #1 and handler #2 closed", resourceClass, handler));
                    watch.close();
                }
            }catch (Exception e){
                log.error(Util.msg("can't close watcher for resource #1 and handler #2",resourceClass,handler),e);
            }
        }

        @Override
        public void eventReceived(Action action, String resource) {
            try {
                log.debug("[EVENT/" + action + "] resource: " + resource);
                // Only DELETED is passed to the informer as a deletion; every other action is
                // passed as a non-deleted change.
                boolean deleted = action == Action.DELETED;
                Resource r = convert(resource,resourceClass);
                long rv = r.getResourceVersion();
                // The cursor only moves forward; an event with a lower version leaves it
                // unchanged.
                if (rv>lastResourceVersion){           // set cursor
                    lastResourceVersion = rv;
                }
                // The informer delivers the event to the handler. Any exception is caught and
                // logged here, so one bad event does not end the watch.
                informer.submit(r,handler,deleted);
            }catch (Exception e) {
                log.error("error during handling action '" + action + "' by handler '" + handler+"' for resource:\n"+resource , e);
            }
        }

        @Override
        public void onClose()
        {
            log.info(Util.msg("Watcher for resource #1 and handler #2 closed", resourceClass, handler));
            // A close without a cause does not re-establish the watch.
            Watcher.super.onClose();
        }

        @Override
        public void onClose(WatcherException cause) {
            log.info(Util.msg("Watcher for resource #1 and handler #2 closed", resourceClass, handler), cause);
            // isHttpGone means the server no longer holds the requested version, so resuming from
            // the cursor would fail.
            if (cause.isHttpGone()){    // rest resource version to null to be sure to receive all events
                lastResourceVersion = -1;           // flag that next watch must use null as version
            }
            // Clearing the field lets initialize queue a new watch. Causes other than Gone
            // reconnect from lastResourceVersion.
            watch = null;
            initialize();
        }

        public ResourceHandler<Resource> getHandler() {
            return handler;
        }

        public void setNamespace(final String namespace) {
            this.namespace = namespace;
        }

        public String getNamespace() {
            return namespace;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setLabels(final Map<String, String> labels) {
            this.labels = labels;
        }

        public Map<String, String> getLabels() {
            return labels;
        }

        public void setResourceVersion(final String resourceVersion) {
            this.resourceVersion = resourceVersion;
        }

        public String getResourceVersion() {
            return resourceVersion;
        }

        /**
         * A value of 0 makes the next initialize use the configured or current version, and a
         * negative value makes it start without a version.
         */
        public void setLastResourceVersion(final long lastResourceVersion) {
            this.lastResourceVersion = lastResourceVersion;
        }

        public long getLastResourceVersion() {
            return lastResourceVersion;
        }

        public Class<? extends Resource> getResourceClass() {
            return resourceClass;
        }
    }


    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    public void setThreadPoolSize(final int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    public long getListLimit() {
        return listLimit;
    }
    public void setListLimit(final long listLimit) {
        this.listLimit = listLimit;
    }

    public long getListTimeoutSeconds() {
        return listTimeoutSeconds;
    }
    public void setListTimeoutSeconds(final long listTimeoutSeconds) {
        this.listTimeoutSeconds = listTimeoutSeconds;
    }

    public ResourceInformer getInformer() {
        return informer;
    }
    /**
     * Takes effect for handlers registered afterwards only if it is set before the first
     * registration; later watchers read this field when each event arrives.
     */
    public void setInformer(final ResourceInformer informer) {
        this.informer = informer;
    }

    public boolean isDeleteProtectedResources() {
        return deleteProtectedResources;
    }
    /**
     * When true, delete also removes resources marked as protected.
     */
    public void setDeleteProtectedResources(final boolean deleteProtectedResources) {
        this.deleteProtectedResources = deleteProtectedResources;
    }
}
