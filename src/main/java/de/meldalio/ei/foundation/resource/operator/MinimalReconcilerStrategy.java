/*
 * Decides for one resource whether a reconciler should process it again, combining a time gate,
 * generation and handler-version checks, and exponential backoff for unfinished work. A resource
 * without status is always picked; otherwise nothing is picked until the inherited time check
 * reports elapsed time. Complete-and-done or invalid resources are reprocessed when their
 * generation changed or their recorded handler version fails the minimal-version test. Every other
 * combination goes through considerExponentialBackoff, which reads the retry count and last
 * processing time from the resource status.
 */
package de.meldalio.ei.foundation.resource.operator;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.MavenUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.TimeUtil;
import de.meldalio.ei.foundation.utilities.VersionUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link ReconcilerStrategy}, which needs processing, if :
 *
 * - state is done, processingState done and generation was changed - handler is
 * version a below a specific minimal handler version (if defined correctly!) -
 * state is init - processingState is not done
 *
 */
public class MinimalReconcilerStrategy extends ReconcilerStrategyImpl {
    private static final Logger log = LoggerFactory.getLogger(MinimalReconcilerStrategy.class);

    /**
     * Used to look up the handler currently registered for the resource, whose version serves as
     * the fallback minimum.
     */
    private final OperatorComponent operator;
    /**
     * maxBackoff caps the computed wait in seconds; maxExponent caps the power of two applied to
     * the delay.
     */
    private final int maxBackoff, maxExponent;
    /**
     * Configured minimum handler version; when it is not a valid version string, the handler's own
     * version is used instead.
     */
    private final String minimalHandlerVersion;

    public MinimalReconcilerStrategy(OperatorComponent operator, int delay, int maxBackoff, int maxExponent,
            String minimalHandlerVersion) {
        super(delay);
        this.operator = operator;
        this.maxBackoff = maxBackoff;
        this.maxExponent = maxExponent;
        this.minimalHandlerVersion = minimalHandlerVersion;
    }

    @Override
    public boolean needsProcessing(ResourceStore store, Resource r) {
        try {
            if (r.status() == null) {
                // unbearbeitet
                return true;
            }

            Resource.State s = r.getState();
            Resource.ProcessingState ps = r.getProcessingState();

            // The time gate comes first, so even a changed generation waits until the inherited
            // delay check passes.
            boolean processStateTimeElapsed = isProcessStateTimeElapsed(r);
            if (!processStateTimeElapsed) {
                return false;
            } else if ((s == Resource.State.complete && ps == Resource.ProcessingState.done)
                    || s == Resource.State.invalid) {
                // complete-done oder invalid
                boolean generationChanged = ResourceUtil.isGenerationChanged(r);
                if (generationChanged) {
                    info(log, "Resource #1 needs processing, because generation changed to #2", r, r.getGeneration());
                    return true;
                } else {
                    ResourceHandler<?> handler = operator.getHandler(r);
                    // Without a registered handler there is no handler version to fall back on.
                    String handlerVersion = (handler != null ? MavenUtil.getPureVersion(handler.getVersion()) : "");
                    String minimalHandlerVersion = VersionUtil.isVersion(this.minimalHandlerVersion)
                            ? this.minimalHandlerVersion
                            : handlerVersion;

                    // When neither the configured minimum nor the handler version is a valid
                    // version, the version test is skipped and the resource is left alone.
                    if (VersionUtil.isVersion(minimalHandlerVersion)) {
                        String resourceHandlerVersion = MavenUtil
                                .getPureVersion(ResourceUtil.getHandlerVersion(r));
                        if (VersionUtil.isVersion(resourceHandlerVersion)) {
                            // Processing is requested when compareVersion of the minimum against
                            // the resource's recorded handler version is negative.
                            if (VersionUtil.compareVersion(minimalHandlerVersion, resourceHandlerVersion) < 0) {
                                info(log,
                                        "Resource #1 needs processing, because its handler-version #2 is less than the expected minimal-handler-version #3",
                                        r, resourceHandlerVersion, minimalHandlerVersion);
                                return true;
                            }
                        } else {
                            // Once a valid minimum is known, a resource whose recorded handler
                            // version is missing or not a valid version is reprocessed.
                            info(log,
                                    "Resource #1 needs processing, because its handler-version #2 is less than the expected minimal-handler-version #3",
                                    r, resourceHandlerVersion, minimalHandlerVersion);
                            return true;
                        }
                    }
                    return false;
                }
            } else {
                // bearbeitet,unvollstaendig:
                // state hat sich nicht verändert und ist nicht complete oder
                // done: backoff verhindert wiederholte Bearbeitung

                return considerExponentialBackoff(r);
            }
        } catch (Exception e) {
            error(log, e, "can't check whether resource #1 should be triggered", r);
        }
        return true;
    }

    /**
     * Returns false when the resource has no status object. A retry count of zero, or a missing
     * processing-state time, means no wait and a true result. Otherwise the wait is delay *
     * 2^min(retryCount, maxExponent) seconds, capped at maxBackoff and counted from the
     * processing-state time; with delay 60, maxExponent 10 and maxBackoff 3600, retryCount 3 gives
     * 480 s, while retryCount 7 gives 7680 s, cut to 3600.
     */
    private boolean considerExponentialBackoff(Resource r) {
        boolean result = false;
        ResourceStatusImpl rsi = ResourceUtil.getStatus(r);
        if (rsi != null) {
            int retryCount = rsi.getRetryCount() == null ? 0 : rsi.getRetryCount();
            if (retryCount > 0) {
                // rsi.getRetryCount() ist ein Zähler für die Trigger, d.h immer
                // 1 beim ersten Schlag. Das ist aber nicht die
                // exponent-Berechnung, weil diese eigentlich0-basiert ist. Der
                // erste wirklich Wiederholungsschlag wird aber rsi.retryCount
                // == 1 haben
                if (StringUtil.isNotEmpty(rsi.getProcessingStateTime())) {
                    double calculatedBackoff = Math.min(getDelay() * Math.pow(2, Math.min(rsi.getRetryCount(), maxExponent)),
                            maxBackoff);
                    long processStateTime = TimeUtil.parseUtcTimestamp(rsi.getProcessingStateTime());
                    // The backoff in seconds is converted to milliseconds and added to the parsed
                    // timestamp, giving the earliest moment the resource may run again.
                    long elapsedTime = (long) (processStateTime + (calculatedBackoff * 1000));
                    if (elapsedTime > System.currentTimeMillis()) {
                        // backoff-Zeit nicht abgelaufen
                        info(log,
                                "Resource #1 needs processing, but will be postponed due to calculated backoff: #2 seconds",
                                r, calculatedBackoff);
                        return false;
                    }
                }
            }

            // Reached when there is no retry yet, no processing-state time, or the backoff has run
            // out.
            result = true;
            info(log, "Resource #1 needs processing, because of state #2 and processState #3", r, r.getState(),
                    r.getProcessingState());
        }
        return result;
    }

}
