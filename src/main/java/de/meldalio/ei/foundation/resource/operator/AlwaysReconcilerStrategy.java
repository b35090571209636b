/*
 * Decides for one resource whether a reconciler should process it again, using only the inherited
 * time check isProcessStateTimeElapsed with the delay given to the constructor: once that check
 * reports elapsed time the answer is yes, otherwise no.
 */
package de.meldalio.ei.foundation.resource.operator;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link ReconcilerStrategy}, which needs processing, if
 * triggeredAgo > triggeredDelay.
 *
 */
public class AlwaysReconcilerStrategy extends ReconcilerStrategyImpl {
    private static final Logger log = LoggerFactory.getLogger(AlwaysReconcilerStrategy.class);

    public AlwaysReconcilerStrategy(int delay) {
        super(delay);
    }

    @Override
    public boolean needsProcessing(ResourceStore store, Resource r) {
        try {
            boolean processStateTimeElapsed = isProcessStateTimeElapsed(r);
            if (!processStateTimeElapsed) {
                return false;
            }
            debug(log, "Resource #1 needs processing, because last processing was at least before #2 seconds", r,
                    getDelay());
            return true;
        } catch (Exception e) {
            error(log, e, "can't check whether resource #1 should be triggered", r);
        }
        // If the check throws, the error is logged and the resource counts as needing processing,
        // so a failing check never holds it back.
        return true;
    }
}
