/*
 * Runs a resource through update and delete processing and persists each outcome in the resource
 * status. resourceUpdated and resourceDeleted first filter with canProcess. They then build a
 * fresh handler instance through createHandler and run doResourceUpdated or doResourceDeleted on
 * it, so the per-run targets and logger stay with that one event. An update is processed only once
 * the resource is pending: it moves to processing, then to done or failed, and status writes go
 * through updateStatus with a reload-and-retry loop when that returns null. The steps between them
 * validate the resource, register other stores, collect targets and call the subclass hook inside
 * a Monitor. Any target still left in targets afterwards is deleted, because apply removes each
 * resource that the hook writes.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.feature.DisableLogResources;
import de.meldalio.ei.foundation.resource.feature.DisableResourceHandler;
import de.meldalio.ei.foundation.resource.feature.Finalizer;
import de.meldalio.ei.foundation.resource.feature.LogResources;
import de.meldalio.ei.foundation.resource.info.ResourceHandlerInfo;
import de.meldalio.ei.foundation.resource.info.builder.ResourceHandlerInfoBuilder;
import de.meldalio.ei.foundation.resource.log.ResourceLogger;
import de.meldalio.ei.foundation.resource.roof.resourcelog.AdvancedResourceLoggerImpl;
import de.meldalio.ei.foundation.resource.store.AdvancedResourceHandler;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.resource.store.Targets;
import de.meldalio.ei.foundation.resource.tracer.ResourceTracer;
import de.meldalio.ei.foundation.resource.tracer.Span;
import de.meldalio.ei.foundation.utilities.Monitor;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;
import de.meldalio.ei.foundation.utilities.measure.Measure;

import io.fabric8.kubernetes.client.KubernetesClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AdvancedResourceHandlerImpl<R extends ResourceImpl> extends ResourceHandlerImpl<R> implements AdvancedResourceHandler<R> {
    private final static Logger log = LoggerFactory.getLogger(AdvancedResourceHandlerImpl.class);

    /**
     * Per-run target set. doFillTargets replaces it on each run, apply removes the resources
     * written through it, and doDeleteTargets deletes what is left. It stays null until the first
     * doFillTargets on this instance, so apply skips removal before then.
     */
    private Targets targets;
    /**
     * Set only on instances built by createHandler, and only when LogResources is active and
     * DisableLogResources is not; while it is null, logResource does nothing.
     */
    private ResourceLogger resourceLogger;
    /**
     * Handed to every AdvancedResourceLoggerImpl that createHandler builds;
     * getLogExcludedProperties returns this same list, so entries added through it reach loggers
     * created later.
     */
    private List<String> logExcludedProperties = new ArrayList<>();
    /**
     * Caches the target resource classes per handler class; fillTargets fills it lazily on the
     * first call for that class on this instance.
     */
    private Map<Class<? extends ResourceHandler>, Set<Class<? extends Resource>>> handler2targetClasses = new HashMap<>();

    /**
     * createHandler instantiates subclasses via getClass().getConstructor(), which finds only
     * public constructors, so each concrete subclass needs a public no-argument constructor.
     */
    protected AdvancedResourceHandlerImpl() {
    }

    /**
     * Subclass filter; returning false makes canProcess reject the resource, so its priority is 0
     * and update and delete events for it are ignored.
     */
    protected boolean handleResource(R r) {
        return true;
    }

    /**
     * Key passed to Monitor.getMonitor; hook calls on resources that share a key are wrapped in
     * enter/leave on the same Monitor.
     */
    protected String getMutexKey(R r) {
        return null;
    }

    /**
     * Compared by ResourceUtil.isHandlerVersionChanged with the version stored in the status; a
     * difference raises the priority to 3 and makes doResourceUpdated set the resource pending
     * again.
     */
    protected String getVersion(Resource r) {
        return getVersion();
    }

    /**
     * Main update hook, called by process while the Monitor is held. It may set the processing
     * state to failed or set a state; if the state is left at none, process sets it to complete.
     */
    protected void internalResourceUpdated(R resource) {
    }

    /**
     * Runs before targets are collected; any exception is logged and swallowed by
     * doRegisterOtherStores.
     */
    protected void registerOtherStores(R resource) {
    }

    /**
     * Pairs each target class declared for this handler class with every store from getAllStores
     * that manages it. Example: target classes {A, B}, store s1 manages {A} and s2 manages {B, C},
     * so t receives (s1, A) and (s2, B).
     */
    protected void fillTargets(Targets t, R resource) {
        Set<Class<? extends Resource>> tcs = handler2targetClasses.get(getClass());
        if (tcs == null) {
            ResourceHandlerInfo rhi = new ResourceHandlerInfo();
            new ResourceHandlerInfoBuilder().fill(rhi, getClass());
            tcs = ResourceHandlerInfoBuilder.getTargetClasses(rhi);
            handler2targetClasses.put(getClass(), tcs);
        }
        for (ResourceStore s : getAllStores()) {
            Collection<Class<? extends Resource>> rcs = s.getResourceClasses();
            for (Class<? extends Resource> tc : tcs) {
                if (rcs.contains(tc)) {
                    t.add(s, tc);
                }
            }
        }
    }

    protected void afterResourceUpdated(R resource, ResourceStatusImpl oldStatus) {
    }

    protected void afterResourceDeleted(R resource) {
    }

    @Override
    public int caculatePriority(R r, boolean deleted) {
        if (!canProcess(r)) {
            return 0;
        }
        if (deleted) {
            return 1;
        }

        if (!ResourceUtil.isGenerationChanged(r) && r.getProcessingState() != Resource.ProcessingState.none) {
            if (r.getProcessingState() == Resource.ProcessingState.processing) {
                // Can not do anything
                return 0;
            }
            if (r.getProcessingState() == Resource.ProcessingState.done || r.getProcessingState() == Resource.ProcessingState.failed) {
                // Nothing to do
                return 0;
            }
            if (ResourceUtil.isHandlerVersionChanged(r, getVersion(r))) {
                // First the resources that are ready to process (Generation-Changed) and after that the resources
                // that depends on other changes in the Handler-Version
                return 3;
            }
            return 2;
        }
        return 1;
    }

    /**
     * Shared gate for priority, update and delete: the subclass filter, carbon copies, excluded
     * resources and the DisableResourceHandler feature each veto processing.
     */
    private boolean canProcess(R r) {
        if (!handleResource(r)) {
            return false;
        }
        if (r.isCarbonCopy()) {
            return false;
        }
        if (r.isExcludeProcessing()) {
            return false;
        }
        if (FeatureManager.isActive(DisableResourceHandler.class, r)) {
            return false;
        }
        return true;
    }

    @Override
    public final void resourceUpdated(R r) {
        try {
            if (r.isDeleted()) {
                resourceDeleted(r);
                return;
            }
            if (!canProcess(r)) {
                return;
            }
            AdvancedResourceHandlerImpl<R> h = createHandler(r);
            h.doResourceUpdated(r);
        } catch (Exception e) {
            throw Util.throwx(e, "can't react on resource #1 updated", r);
        }
    }

    @Override
    public final void resourceDeleted(R r) {
        try {
            if (!canProcess(r)) {
                return;
            }
            // A protected resource is not processed as deleted. Instead the current stored copy is
            // undeleted; if the store no longer has one, nothing happens, and no delete hook is
            // called in either case.
            if (r.isProtected()) {
                R _r = getStore().get(r);
                if (_r != null) {
                    info(r, "Deleted Resource is protected and will undeleted");
                    StoreUtil.undeleteResource(getStore(), _r);
                }
                return;
            }
            AdvancedResourceHandlerImpl<R> h = createHandler(r);
            h.doResourceDeleted(r);
        } catch (Exception e) {
            throw Util.throwx(e, "can't react on resource #1 deleted", r);
        }
    }

    protected AdvancedResourceHandlerImpl<R> createHandler(R r) {
        try {
            // The new instance gets this handler's store, while the logger is built with this
            // original handler and the shared exclusion list.
            AdvancedResourceHandlerImpl<R> h = (AdvancedResourceHandlerImpl<R>) getClass().getConstructor().newInstance();
            h.withStore(getStore());
            if (FeatureManager.isActive(LogResources.class, r) && !FeatureManager.isActive(DisableLogResources.class, r)) {
                h.resourceLogger = new AdvancedResourceLoggerImpl(this);
                ((AdvancedResourceLoggerImpl) h.resourceLogger).setExcludedProperties(logExcludedProperties);
            }
            return h;
        } catch (Exception e) {
            throw Util.throwx(e, "can't create handler for #1", getClass());
        }
    }

    protected boolean adjustLabels(R r) {
        // Both adjustments are evaluated into variables before the OR, so the label adjustment
        // runs even when the uid label already changed.
        if (r instanceof ResourceImpl) {
            boolean uidChanged = ((ResourceImpl) r).adjustUidLabel();
            boolean labelChanged = r.adjustLabels();
            return labelChanged || uidChanged;
        }
        return false;
    }

    /**
     * Returning null leaves the protection flag untouched; a non-null value is forced onto the
     * resource by adjustProtection.
     */
    protected Boolean isProtected(R r) {
        return null;
    }

    /**
     * Returns true only if the flag actually changed. Example: stored false and hook true gives
     * true, which makes doResourceUpdated write the resource with createOrReplace.
     */
    protected boolean adjustProtection(R r) {
        Boolean p = isProtected(r);
        if (p == null) {
            return false;
        }
        boolean op = r.isProtected();
        r.setProtected(p);
        return op != p;
    }

    protected void doResourceUpdated(R r) {
        Measure measure = new Measure(this, "doResourceUpdated( resource)", r, r.getProcessingState(), r.getState(), r.getGeneration());
        Span span = null;
        try {
            if (r.isCarbonCopy()) {
                measure.stop(r.getProcessingState() + "");
                return;
            }
            if (r.isExcludeProcessing()) {
                // TODO Hm, should not be called
                measure.stop("Exclude Processing");
                return;
            }

            boolean handlerVersionChanged = ResourceUtil.isHandlerVersionChanged(r, getVersion(r));
            boolean generationChanged = ResourceUtil.isGenerationChanged(r);
            // Only pending resources are processed. Others end here, but done or failed ones with
            // a changed generation or handler version are set pending first; resources in
            // processing are left alone.
            if (r.getProcessingState() != Resource.ProcessingState.pending) {
                if (r.getProcessingState() != Resource.ProcessingState.processing) {
                    if (generationChanged || handlerVersionChanged) {
                        debug(r, "Set to pending because " +
                                (generationChanged ? "generation changed" : "") +
                                " - " + (handlerVersionChanged ? "handler-version changed" : ""));
                        setPending(r, null);
                    }
                }
                stopMeasure(measure, r);
                return;
            }

            // A refused transition to processing ends the run without writing anything.
            if (!r.changeProcessingState(Resource.ProcessingState.processing)) {
                measure.stop(r.getProcessingState() + "");
                return;
            }

            // ors is the status as loaded. The handler name, version and incremented run count are
            // written before any work, and a null result from updateStatus ends the run.
            ResourceStatusImpl ors = (ResourceStatusImpl) r.status();
            ors.setHandler(getClass().getName());
            ors.setHandlerVersion(getVersion(r));
            ors.setHandlerRun(ors.getHandlerRun() + 1);
            R _r = updateStatus(r);
            if (_r == null) {
                stopMeasure(measure, r);
                return;
            }

            // Working copy
            r = _r;
            debug(r, "Start processing update based on generation #1. Last processing was generation #2 with state #3", r.getGeneration(), ors.getGeneration(), ors.getState());
            boolean labelsAdjusted = adjustLabels(r);
            boolean protectionAdjusted = adjustProtection(_r);
            // Label or protection changes are persisted, and r becomes the stored result, so later
            // steps work on the current server copy.
            if (labelsAdjusted || protectionAdjusted) {
                r = getStore().createOrReplace(r);
            }
            if (FeatureManager.isActive(Finalizer.class, r)) {
                r = ensureFinalizer(r);
            }

            // The new status starts as a copy of the old bookkeeping fields. Trigger and state are
            // then cleared, so a state set by the hook can be told apart from the default none.
            ResourceStatusImpl rs = (ResourceStatusImpl) r.ensureNewStatus();

            rs.setGeneration(ors.getGeneration());
            rs.setProcessingState(ors.getProcessingState());
            rs.setState(ors.getState());
            rs.setHandler(ors.getHandler());
            rs.setHandlerVersion(ors.getHandlerVersion());
            rs.setHandlerRun(ors.getHandlerRun());
            rs.setRetryCount(ors.getRetryCount());
            rs.setTrigger(ors.getTrigger());

            span = ResourceTracer.getInstance().openSpan(getStore(), r, "UPDATED");

            rs.setTrigger(null);
            rs.setState(Resource.State.none);

            process(r);

            // A run that is not failed is marked done; the retry counter is reset only if the
            // final state is complete.
            if (r.getProcessingState() != Resource.ProcessingState.failed) {
                r.changeProcessingState(Resource.ProcessingState.done);
                if (r.getState().equals(Resource.State.complete)) {
                    rs.resetRetryCounter();
                }
            }

            rs.setElapsedTime(span.getElapsedNettoTime());
            // Records the metadata generation that this run processed, together with the net
            // elapsed time of the span.
            rs.setGeneration(r.getMetadata().getGeneration());
            _r = updateStatus(r);
            // Retries the final status write while updateStatus returns null. If the resource is
            // gone, the local copy is kept. If the stored generation is newer, for example
            // processed 4 and stored 5, the fresh copy is marked failed and the method returns
            // without the after-hook once that write succeeds. Otherwise our status is copied onto
            // the fresh copy and written again.
            while (_r == null) {
                _r = getStore().get(r);
                if (_r == null) {
                    _r = r;
                    break;
                }
                if (_r.getGeneration() > r.getGeneration()) {
                    // a new generation was created in the meantime
                    failure(_r, null, "Processing aborted. Resource was modified in the meantime by others", r);
                    _r = updateStatus(_r);
                    if (_r != null) {
                        measure.stop(_r.getProcessingState() + "");
                        ResourceTracer.getInstance().closeSpan(_r);
                        return;
                    }
                } else {
                    _r.setStatus(r.status());
                    _r = updateStatus(_r);
                }
            }
            // at this point the state should be synchronized with the backend from the API
            r = _r;
            // The after-hook is skipped for failed runs and gets the status from before
            // processing.
            if (r.getProcessingState() != Resource.ProcessingState.failed) {
                doAfterResourceUpdated(r, ors);
            }

            measure.stop(r.getProcessingState() + "");
            ResourceTracer.getInstance().closeSpan(r);
            info(r, "Processing on update finished with state #1 and processingState #2", r.getState(), r.getProcessingState());
        } catch (Throwable e) {
            measure.failed(e);
            failure(r, e, "Processing on update failed");
            ResourceStatusImpl rs = (ResourceStatusImpl) r.status();
            rs.setGeneration(r.getMetadata().getGeneration());
            r = updateStatus(r);
            if (r != null && span != null) {
                ResourceTracer.getInstance().closeSpan(r);
            }
        }
    }

    private void stopMeasure(Measure m, R r) {
        // Labels the measure "Optimistic Lock" when no resource is given, otherwise with the
        // processing state.
        m.stop(r == null ? "Optimistic Lock" : r.getProcessingState() + "");
    }

    protected void logResource(R r, ResourceLogger.Action action) {
        if (resourceLogger != null) {
            resourceLogger.logResource(r, action);
        }
    }

    /**
     * An invalid or failed resource returns right after validation, so no stores, targets or hooks
     * are touched.
     */
    private void process(R r) {
        Measure measure = new Measure(this, "process( resource)", r, r.getGeneration());
        try {
            r.validate(getStore());

            if (r.getState() == Resource.State.invalid || r.getProcessingState() == Resource.ProcessingState.failed) {
                measure.stop();
                return;
            }

            doRegisterOtherStores(r);
            doFillTargets(r);

            Monitor m = Monitor.getMonitor(getMutexKey(r));
            try {
                m.enter();
                // Generation 1 is logged as CREATED, any later one as UPDATED.
                logResource(r, r.getGeneration() == 1 ? ResourceLogger.Action.CREATED : ResourceLogger.Action.UPDATED);
                internalResourceUpdated(r);
            } finally {
                // Leaving in finally releases the Monitor even when the hook throws.
                m.leave();
            }

            // Deletes whatever the hook did not write through apply during this run; a failed hook
            // leaves all targets in place.
            if (r.getProcessingState() != Resource.ProcessingState.failed) {
                doDeleteTargets(r);
            }
            // this is the default. The Handler may override it!
            if (r.getState() == Resource.State.none) {
                r.changeState(Resource.State.complete);
            }
            measure.stop();
        } catch (Throwable e) {
            measure.failed(e);
            // Records the failure on the measure, then rethrows so that doResourceUpdated marks
            // the resource failed.
            throw e;
        }
    }

    @Override
    public <T extends Resource, S extends ResourceStatusImpl> T apply(ResourceStore store, S status, Retriable<T> f) {
        // After the write by super.apply, the returned resource is removed from targets so that
        // doDeleteTargets keeps it.
        T t = super.apply(store, status, f);
        if (t != null && targets != null) {
            targets.remove(store, t);
        }
        return t;
    }

    protected void internalResourceDeleted(R r) {
    }

    protected void doResourceDeleted(R r) {
        Measure measure = new Measure(this, "doResourceDeleted( resource)", r, r.getProcessingState(), r.getState(), r.getGeneration());
        Span span = null;
        try {
            // With finalizers, the delete goes through the same pending-to-processing gate as an
            // update; without them, it is processed at once.
            if (Util.isNotEmpty(r.getMetadata().getFinalizers())) {
                if (r.getProcessingState() != Resource.ProcessingState.pending) {
                    setPending(r, null);
                    return;
                }

                if (!r.changeProcessingState(Resource.ProcessingState.processing)) {
                    return;
                }
            }

            try {
                R _r = updateStatus(r);
                // Same reload-and-retry loop as for updates, but without a generation check; if
                // the resource is gone, the local copy is used.
                while (_r == null) {
                    _r = getStore().get(r);
                    if (_r == null) {
                        _r = r;
                        break;
                    }
                    _r.setStatus(r.status());
                    _r = updateStatus(_r);
                }
                // at this point the state should be synchronized with the backend from the API
                r = _r;
            } catch (KubernetesClientException x) {
                // A 404 means the resource is already gone on the server, so processing continues
                // with the local copy.
                if (x.getCode() == 404) {
                    // is already deleted
                } else {
                    throw x;
                }
            }

            span = ResourceTracer.getInstance().openSpan(getStore(), r, "DELETED");

            debug(r, "Start processing deleted based on generation #1", r.getGeneration());
            if (r != null) {
                doRegisterOtherStores(r);
                doFillTargets(r);

                Monitor m = Monitor.getMonitor(getMutexKey(r));
                try {
                    m.enter();
                    logResource(r, ResourceLogger.Action.DELETED);
                    internalResourceDeleted(r);
                } finally {
                    m.leave();
                }

                // A failed delete hook is turned into an exception, so targets, after-hook and
                // finalizer removal are skipped and the catch block records the failure.
                if (r.getProcessingState() == Resource.ProcessingState.failed) {
                    throw new RuntimeException("Delete-Handler failed");
                }

                doDeleteTargets(r);
                doAfterResourceDeleted(r);
                // The finalizer is removed only after the hook, the target deletion and the
                // after-hook have run.
                removeFinalizer(r);

                info(r, "Processing on deleted finished");
                if (FeatureManager.isActive(Finalizer.class, r)) {
                    // TODO Better trigger not a message and come back later
                    Resource s = StoreUtil.getSource(r, getStore());
                    // If the source still exists, is not deleted and is not being processed, it is
                    // set pending with this resource as trigger.
                    if (s != null && !s.isDeleted() && s.getProcessingState() != Resource.ProcessingState.processing) {
                        setPending((ResourceImpl) s, r);
                        info(r, "Source #1 is not deleted. Source was triggered to recreate the resource again", s);
                    }
                }
            }
            ResourceTracer.getInstance().closeSpan(r);
        } catch (Exception e) {
            measure.failed(e);
            // With finalizers still present, the failure is written to the status; without them,
            // it is only logged.
            if (Util.isNotEmpty(r.getMetadata().getFinalizers())) {
                measure.failed(e);
                failure(r, e, "can't react on #1 deleted", r);
                ResourceStatusImpl rs = (ResourceStatusImpl) r.status();
                rs.setGeneration(r.getMetadata().getGeneration());
                r = updateStatus(r);
                if (r != null && span != null) {
                    ResourceTracer.getInstance().closeSpan(r);
                }
            } else {
                String msg = Util.msg("can't react on #1 deleted", r);
                log.error(msg, e);
            }
        } finally {
            // Runs on every exit, including the early returns at the pending gate.
            measure.stop(r == null ? "Optimistic Lock" : r.getProcessingState() + "#" + r.getState());
        }
    }

    private void doRegisterOtherStores(R r) {
        Measure measure = new Measure(this, "doRegisterOtherStores( resource)", r);
        try {
            // Errors are logged and swallowed, so processing continues with whatever stores were
            // registered.
            registerOtherStores(r);
            measure.stop(getOtherStores().size() + " stores");
        } catch (Exception e) {
            log.error("can't register other stores for '" + r + "'", e);
            measure.failed(e);
        }
    }

    private void doFillTargets(R r) {
        Measure measure = new Measure(this, "doFillTargets( resource)", r);
        try {
            // A new Targets replaces the previous run's set before fillTargets adds to it; errors
            // are logged and processing continues.
            targets = new Targets(getStore(), r);
            fillTargets(targets, r);
            measure.stop(targets.get().size() + " targets");
        } catch (Exception e) {
            log.error("can't fill targets for '" + r + "'", e);
            measure.failed(e);
        }
    }

    @Override
    protected void preApply(Resource r) {
        // Copies protection from the source before a write, but only ever sets it; an already
        // protected resource keeps its flag.
        if (r!=null && !r.isProtected()) {
            Resource s = StoreUtil.getSource(r, getStore());
            if (s != null) {
                r.setProtected(s.isProtected());
            }
        }
    }

    private void doDeleteTargets(R r) {
        Measure measure = new Measure(this, "doDeleteTargets( resource)", r);
        try {
            for (Targets.Entry t : targets.get()) {
                info(r, "Deleting target #1 in store #2", t.resource, t.store);
            }
            // The count is taken before delete(), since the measure reports how many targets were
            // removed.
            int count = targets.get().size();
            targets.delete();
            measure.stop(count + " targets");
        } catch (Exception e) {
            log.error("can't delete targets for '" + r + "'", e);
            measure.failed(e);
        }
    }

    private void doAfterResourceUpdated(R r, ResourceStatusImpl oldStatus) {
        Measure measure = new Measure(this, "doAfterResourceUpdated( resource)", r);
        try {
            // Errors from the after-hook are logged only, so they never change the processing
            // state that has already been stored.
            afterResourceUpdated(r, oldStatus);
            measure.stop();
        } catch (Exception e) {
            log.error("can't do after resource '" + r + "' updated", e);
            measure.failed(e);
        }
    }

    private void doAfterResourceDeleted(R r) {
        Measure measure = new Measure(this, "doAfterResourceDeleted( resource)", r);
        try {
            // Same as for updates: a failure here is logged and does not stop the finalizer
            // removal that follows.
            afterResourceDeleted(r);
            measure.stop();
        } catch (Exception e) {
            log.error("can't do after resource '" + r + "' deleted", e);
            measure.failed(e);
        }
    }

    public Targets getTargets() {
        // Returns the targets of the latest run on this instance, or null before any run.
        return targets;
    }

    public List<String> getLogExcludedProperties() {
        // Returns the live list, not a copy, so callers can change which properties the logger
        // excludes.
        return logExcludedProperties;
    }
}
