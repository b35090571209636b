/*
 * Periodically walks each watched resource class in the store, asks the strategy which resources
 * need processing, and marks each chosen one as pending with an incremented retry count before
 * writing its status back. run() waits offset seconds once, then repeats a full pass every
 * intervall seconds until stop() sets the interval to 0 or the thread is interrupted. Each pass
 * opens a trace span per resource class, tagged with the class names, and nests a child span for
 * every processed resource. The logging overrides tag messages with the reconciler and store id,
 * and the per-resource helpers add apiVersion, kind, namespace and name.
 */
package de.meldalio.ei.foundation.resource.operator;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.resource.tracer.ResourceTracer;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Reconciler extends Component implements Runnable {

  private static final Logger log = LoggerFactory.getLogger(Reconciler.class);

  private ResourceStore store;
  private int offset;
  /**
   * Volatile because stop() writes it from another thread while run() reads it; any value of 0 or
   * below ends the loop, and a value of 0 from the start means no pass runs at all.
   */
  private volatile int intervall;
  private ReconcilerStrategy strategy;

  private List<Class<? extends Resource>> watchingResourceClasses = new ArrayList<>();

  /**
   * A null strategy or any other failure, including a null class list, is rethrown wrapped with
   * the store and interval; the class list is kept as the same object that was passed in, not
   * copied.
   */
  public Reconciler(ResourceStore store, ReconcilerStrategy strategy, int offset, int intervall, List<Class<? extends Resource>> watchingResourceClasses) {
    try {
      this.store = store;
      this.offset = offset;
      this.intervall = intervall;
      this.strategy = strategy; 
      if(strategy == null) {
        Util.throwx("No strategy specified");
      }
      info(log, "is using strategy #1", strategy);
      this.watchingResourceClasses = watchingResourceClasses;
      for(Class<? extends Resource> rc : watchingResourceClasses) {
        info(log, "watching Resources of Type #1", rc);
      }
    } catch (Exception x) {
      throw Util.throwx(x, "can't initialize Reconciler for store #1 with intervall #2", store, intervall);
    }
    
  }

  /**
   * Does not interrupt the thread, so a running pass and the sleep after it finish first; the loop
   * then sees 0 and exits, up to intervall seconds later.
   */
  public void stop() {
    this.intervall = 0;
  }

  @Override
  public void run() {
    try {
      if (offset > 0) {
        // Seconds to milliseconds, e.g. offset 5 sleeps 5000 ms; an interrupt here falls to the
        // outer catch and ends run without entering the loop.
        Thread.sleep(offset * 1000);
      }
      while (intervall > 0) {
        try {
          reconcile();
          Thread.sleep(intervall * 1000);
        } catch (InterruptedException e) {
          // Restores the interrupt flag that sleep cleared so the owner of the thread can still
          // see it, then leaves the loop.
          Thread.currentThread().interrupt();
          break;
        } catch (Exception e) {
          // Any other failure is only logged, and the loop goes on with the next pass.
          error(log, e, "can't run for #1", store);
        }
      }
    } catch (Exception e) {
      error(log, e, "can't run for #1", store);
    }
  }

  protected void reconcile() {
    try {
      info(log, "starting reconciling ...");

      // Classes are handled in list order; each class catches its own errors, so one failing class
      // does not skip the rest.
      for (Class<? extends Resource> rc : watchingResourceClasses) {
        reconcile(store, rc);
      }
      info(log, "reconciling finished");
    } catch (Exception e) {
      error(log, e, "can't reconcile for operator #1", store);
    }
  }

  
  private void reconcile(ResourceStore store, Class<? extends Resource> rc) {
    try {
      info(log, "checking resources of type #1", rc);
      
      Collection<Resource> rs = store.getAll(rc);
      
      Map<String,String> tags = new HashMap<>();
      tags.put("className", rc.getName());
      tags.put("resourceKind", rc.getSimpleName());
      
      info(log, "Start Tracing of resourceKind #1 with tags", rc.getSimpleName(), String.join(",", tags.values()));
      // Resetting first gives every class a fresh span stack, so per-resource spans nest under
      // this class span.
      ResourceTracer.getInstance().reset();
      ResourceTracer.getInstance().openSpan(store,tags,"reconcile", rc.getSimpleName());
      debug(log, "Spanstack current SpanId: #1", ResourceTracer.getInstance().getCurrentSpanId());
      
      
      // Filtering comes before any status change, so the logged count reflects the state at the
      // start of the pass.
      ArrayList<Resource> pr = new ArrayList<>();
      for (Resource r : rs) {
    	if (strategy.needsProcessing(store, r)) {
    	  pr.add(r);
    	}
      }

      info(log, "#1 from #2 Resources of type #3 needs processing", pr.size(), rs.size(), rc);
      
      for (Resource r : pr) {
        debug(log,"Start Tracing of resource #1",r.getName());
        ResourceTracer.getInstance().openSpan(store,r,"reconcile");
        // This call catches its own exceptions, so one failing resource neither stops the others
        // nor skips closing its span.
        reconcile(store, r);
        ResourceTracer.getInstance().closeSpan(r);
      }
      Map<String,String> resultTags = new HashMap<>();
      // Closes the class span with counts, e.g. 10 resources checked with 3 chosen gives "3" and
      // "10".
      resultTags.put("procssed-resource-count",""+pr.size());
      resultTags.put("resources-checked",""+rs.size());
      ResourceTracer.getInstance().closeSpan(resultTags);
    } catch (Exception e) {
      error(log, e, "can't reconcile resources of type #1", rc);
    }
  }

  private void reconcile(ResourceStore store, Resource r) {
    try {

      Resource.State s = r.getState();
      Resource.ProcessingState ps = r.getProcessingState();

      debug(r, "Checking state #1 and processingState #2", s, ps);

      if (ps == Resource.ProcessingState.processing) {
        // if processor did not update the processingState we assume there was an error
        // during processing
        r.changeProcessingState(Resource.ProcessingState.none);
      }
      
      ResourceStatusImpl rsi = ResourceUtil.getStatus(r);
      // When the change to pending is reported as not made, only the processing-state time is
      // refreshed, which restarts a strategy's delay timer.
      if(! r.changeProcessingState(Resource.ProcessingState.pending)) {
        if(rsi != null) {
          rsi.updateProcessingStateTime();
        }
      };

      if (rsi != null) {
        // A missing count starts at 1, otherwise it is incremented, e.g. 2 becomes 3; it rises on
        // every pass that chooses the resource again.
        rsi.setRetryCount(rsi.getRetryCount() == null ? 1 : rsi.getRetryCount() + 1);
      }

      Resource _r = store.updateStatus(r);
      // Logs the local processing state next to the one returned by the store, so a difference
      // shows what the store actually kept.
      info(r, "Trigger resource in generation #1 with state #2 and processingState #3 to #4", r.getGeneration(), r.getState(), r.getProcessingState(), _r.getProcessingState());
    } catch (Exception e) {
      error(e, r, "can't reconcile");
    }
  }

  private String buildPrefix(Resource r) {
    // Global resources have no namespace segment, e.g. "[v1][Bar][b1]" against
    // "[v1][Bar][ns][b1]".
    if (ResourceUtil.isGlobalResource(r.getResourceClass())) {
      return "[" + r.getApiVersion() + "][" + r.getKind() + "][" + r.getName() + "]";
    } else {
      return "[" + r.getApiVersion() + "][" + r.getKind() + "][" + r.getNamespace() + "][" + r.getName() + "]";
    }
  }

  /**
   * Only info and debug are overridden here to add the reconciler and store tag; the resource
   * helpers below call these, so their output carries both tags.
   */
  @Override
  protected String info(Logger log, String message, Object... objects) {
    return super.info(log, "[Reconciler][" + OperatorComponent.buildId(store) + "] " + message, objects);
  }

  @Override
  protected String debug(Logger log, String message, Object... objects) {
    return super.debug(log, "[Reconciler][" + OperatorComponent.buildId(store) + "] " + message, objects);
  }

  protected void debug(Resource r, String message, Object... os) {
    debug(log, buildPrefix(r) + message, os);
  }

  protected void info(Resource r, String message, Object... os) {
    info(log, buildPrefix(r) + message, os);
  }

  protected void warn(Resource r, String message, Object... os) {
    warn(log, buildPrefix(r) + message, os);
  }

  protected void error(Throwable cause, Resource r, String message, Object... os) {
    error(log, cause, buildPrefix(r) + message, os);
  }

  protected void error(Resource r, String message, Object... os) {
    error(log, buildPrefix(r) + message, os);
  }

}
