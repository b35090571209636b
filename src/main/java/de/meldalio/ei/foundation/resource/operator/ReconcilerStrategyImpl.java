/*
 * Base for reconciler strategies that holds a delay in seconds and can test whether that delay has
 * passed since a resource's recorded processing-state time. Subclasses still implement
 * needsProcessing and can use that test in it.
 */
package de.meldalio.ei.foundation.resource.operator;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.TimeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ReconcilerStrategyImpl extends Component implements ReconcilerStrategy {
  private static final Logger log = LoggerFactory.getLogger(ReconcilerStrategyImpl.class);

  /**
   * Delay in seconds, added to the processing-state time before comparing with the current time.
   */
  protected int delay;

  public ReconcilerStrategyImpl(int delay) {
    this.delay = delay;
  }

  protected boolean isProcessStateTimeElapsed(Resource r) {
    try {
      ResourceStatusImpl rsi = ResourceUtil.getStatus(r);
      if (rsi != null && StringUtil.isNotEmpty(rsi.getProcessingStateTime())) {
        long processStateTime = TimeUtil.parseUtcTimestamp(rsi.getProcessingStateTime());
        // E.g. a stored time t with delay 30 counts as elapsed only once the current time is past
        // t + 30000 ms.
        long elapsedTime = processStateTime + delay * 1000;
        return System.currentTimeMillis() > elapsedTime;
      }
      // if there is no ResourceStatusImpl or no ProcessingTime we assume elapsed time is
      // true
      return true;
    } catch (Exception e) {
      error(log, e, "can't check processStateTime is elasped for resource #1", r);
      // in case of any exception we return true
      return true;
    }
  }

  public int getDelay() {
    return this.delay;
  }
}
