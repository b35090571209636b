/*
 * Queues resource update and delete events for their handlers and delivers them in priority order
 * on a fixed pool of worker threads. submit asks the handler for a priority, drops the event if it
 * is below 1, and otherwise merges it into any pending entry with the same resource-and-handler
 * key, so only the latest state per key is delivered. Each Worker takes the entry with the lowest
 * priority value, drops its key from key2queueEntry, re-reads the resource from the store and
 * calls the handler. The map is guarded by synchronizing on itself, while the queue does its own
 * locking.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.AdvancedResourceHandler;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceInformer;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.tracer.ResourceTracer;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.ExecutorsUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.measure.Measure;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvancedResourceInformerImpl extends Component implements ResourceInformer
{
    private static final Logger log = LoggerFactory.getLogger(AdvancedResourceInformerImpl.class);

    private ResourceStore store;
    /**
     * Index of entries still waiting in queue, by merge key. It is read and changed only inside
     * synchronized (key2queueEntry), so submit and the workers agree on whether an entry is still
     * pending.
     */
    private Map<String, QueueEntry> key2queueEntry = new HashMap<>();
    private PriorityBlockingQueue<QueueEntry> queue = new PriorityBlockingQueue<>();
    private ExecutorService executorService;

    /**
     * Workers start at once. Exactly nrWorker Worker tasks are submitted to a pool of nrWorker
     * threads, so every pool thread runs one endless worker loop.
     */
    public AdvancedResourceInformerImpl(ResourceStore store, int nrWorker)
    {
        this.store = store;
        this.executorService = ExecutorsUtil.newFixedThreadPool(nrWorker, getClass().getSimpleName() + "-" + store.getId());
        for (int i = 0; i < nrWorker; i++)
            executorService.submit(new Worker());

    }

    /**
     * Handlers that are not AdvancedResourceHandler always get priority 2. An advanced handler
     * chooses its own value, and a value of 0 or less makes submit drop the event.
     */
    private int calculatePriority(Resource r, ResourceHandler<Resource> rh, boolean deleted)
    {
        int priority = 2;
        AdvancedResourceHandler<Resource> arh = rh instanceof AdvancedResourceHandler ? (AdvancedResourceHandler) rh : null;
        if (arh != null)
            priority = arh.caculatePriority(r, deleted);
        return priority;
    }

    private void log(String msg, Object... os)
    {
        log.debug(msg, os);
    }

    @Override
    public void submit(Resource r, ResourceHandler<Resource> rh, boolean deleted)
    {
        try
        {
            int priority = calculatePriority(r, rh, deleted);
            // A priority below 1 means the handler filtered the event out, so nothing is queued or
            // merged.
            if (priority < 1)
            {
                log.debug("[EVENT/{}] resource: {} was filtered by handler: {}", deleted ? "DELETED" : "UPDATED", r, rh.getClass());
                return;
            }

            synchronized (key2queueEntry)
            {
                // The key joins the resource's toString, the handler's simple class name and the
                // handler's toString with "#". Two handler instances with equal class name and
                // toString therefore share one pending entry.
                String key = r.toString() + "#" + rh.getClass().getSimpleName() + "#" + rh.toString();
                QueueEntry qe = key2queueEntry.get(key);
                ResourceItem ri = r;
                // A resource flagged deleted counts as a deletion even when deleted is false.
                boolean isDeleted = deleted || r.isDeleted();
                // Updates queue only a reference built from r, so the worker fetches the store's
                // state at processing time. Deletions keep the full object, because processEntry
                // falls back to it when the store no longer returns the resource.
                if (!isDeleted)
                    ri = new GenericResourceRef().with(r);
                log("[Informer][{}][Submit][" + (isDeleted ? "DELETED" : "UPDATED") + "][{}][{}][{}]{}", queue.size(), priority, rh.getClass().getName(), r.getResourceVersion(),
                        r);
                if (qe == null)
                {
                    qe = new QueueEntry();
                    qe.setHandler(rh);
                    qe.setKey(key);
                    qe.setPriority(priority);
                    key2queueEntry.put(key, qe);
                    queue.add(qe);
                }
                else
                {
                    log("QueueEntry exist with priority '{}' in queue with '{}' entries", qe.getPriority(), queue.size());
                    // A merged entry's priority is only ever replaced by a smaller value, and only
                    // while the entry is still queued. The entry is removed and re-added because
                    // the queue does not reorder an element whose priority changes in place.
                    if (priority < qe.getPriority() && queue.remove(qe))
                    {
                        qe.setPriority(priority);
                        queue.add(qe);
                    }
                }
                // Set for new and merged entries alike, so the last submission wins. An update
                // followed by a delete before a worker takes the entry is delivered as one delete.
                qe.setDeleted(isDeleted);
                qe.setResourceItem(ri);

            }
        }
        catch (Exception e)
        {
            Util.throwx(e, "can't submit resource #1 to handler #2", r, rh);
        }
    }

    /**
     * One pending notification per key. Its fields may be rewritten by submit while it sits in the
     * queue, but only under the lock on key2queueEntry.
     */
    private class QueueEntry implements Comparable<QueueEntry>
    {
        private String key;
        private boolean deleted;
        private int priority;
        private ResourceItem resourceItem;
        private ResourceHandler<Resource> handler;

        @Override
        public int compareTo(QueueEntry o)
        {
            // A lower priority value sorts first. With priorities 1 and 3, comparing the 1 entry
            // to the 3 entry gives 1 - 3 = -2, so the 1 entry is taken first.
            return this.priority - o.priority;
        }

        @Override
        public String toString()
        {
            return key;
        }

        public String getKey()
        {
            return key;
        }

        public boolean isDeleted()
        {
            return deleted;
        }

        public int getPriority()
        {
            return priority;
        }

        public ResourceItem getResourceItem()
        {
            return resourceItem;
        }

        public ResourceHandler<Resource> getHandler()
        {
            return handler;
        }

        public void setKey(final String key)
        {
            this.key = key;
        }

        public void setDeleted(final boolean deleted)
        {
            this.deleted = deleted;
        }

        public void setPriority(final int priority)
        {
            this.priority = priority;
        }

        public void setResourceItem(final ResourceItem resourceItem)
        {
            this.resourceItem = resourceItem;
        }

        public void setHandler(final ResourceHandler<Resource> handler)
        {
            this.handler = handler;
        }

    }

    /**
     * Runs on a pool thread until the executor is shut down, taking and handling one entry at a
     * time.
     */
    private class Worker implements Runnable
    {
        @Override
        public void run()
        {
            while (!executorService.isShutdown())
            {
                try
                {
                    // take blocks while the queue is empty, so an idle worker waits here.
                    QueueEntry qe = queue.take();
                    // The key is removed before processing. A submit that arrives while the
                    // handler runs then creates a fresh entry instead of changing the one being
                    // handled, and that change is not lost.
                    synchronized (key2queueEntry)
                    {
                        key2queueEntry.remove(qe.getKey());
                    }

                    processEntry(qe);
                }
                catch (Exception e)
                {
                    // Any failure, including an interrupt while waiting in take, is logged and the
                    // loop goes on. Only executor shutdown ends it.
                    log.error("can't inform handler based queue '{}'", queue);
                }

            }
        }

        public void processEntry(QueueEntry qe)
        {
            try
            {
                log("[Informer][{}][Process][" + (qe.isDeleted() ? "DELETED" : "UPDATED") + "][{}][{}]{}", queue.size(), qe.getPriority(), qe.getHandler().getClass().getName(), qe.getResourceItem());
                // The store's current copy is preferred. The queued item is used only when the
                // store returns null and the item is itself a full Resource, which is the case for
                // deletions.
                Resource r = store.get(qe.getResourceItem());
                if (r == null && qe.getResourceItem() instanceof Resource)
                {
                    r = (Resource) qe.getResourceItem();
                }

                ResourceTracer.getInstance().reset();
                // If neither the store nor the entry yields a resource, the event is logged at
                // info level and skipped without calling the handler.
                if (r != null)
                {
                    if (qe.isDeleted())
                        resourceDeleted(qe.getHandler(), r);
                    else
                        resourceUpdated(qe.getHandler(), r);
                }
                else
                    log.info("can't process queue-entry '{}', because resource '{}' does not exist", qe, qe.getResourceItem());
            }
            catch (Exception e)
            {
                log.error("can't process queue-entry '{}'", qe, e);
            }

        }

        /**
         * Wraps the handler call in a Measure: stop on success, failed on exception. Handler
         * exceptions are logged and not rethrown, so one failing handler does not end the worker.
         */
        public void resourceUpdated(ResourceHandler<Resource> rh, Resource r)
        {
            Measure measure = new Measure(this, "resourceUpdated( handler, resource)", r);
            try
            {
                ResourceTracer.getInstance().reset();
                log(Util.msg("Inform handler #1 for update of resource #2", rh, r));
                rh.resourceUpdated(r);
                measure.stop();

            }
            catch (Exception e)
            {
                measure.failed(e);
                log.error(Util.msg("error during handling update of resource #1 by handler #2", r, rh), e);
            }

        }

        /**
         * Mirrors resourceUpdated for deletions, with the same timing and the same swallow-and-log
         * handling of handler exceptions.
         */
        public void resourceDeleted(ResourceHandler<Resource> rh, Resource r)
        {
            Measure measure = new Measure(this, "resourceDeleted( handler, resource)", r);
            try
            {
                ResourceTracer.getInstance().reset();
                log(Util.msg("Inform handler #1 for deleted of resource #2", rh, r));
                rh.resourceDeleted(r);
                measure.stop();
            }
            catch (Exception e)
            {
                measure.failed(e);
                log.error(Util.msg("error during handling delete of resource #1 by handler #2", r, rh), e);
            }

        }
    }

    public ResourceStore getStore()
    {
        return this.store;
    }

    public Map<String, QueueEntry> getKey2queueEntry()
    {
        return this.key2queueEntry;
    }

    public PriorityBlockingQueue<QueueEntry> getQueue()
    {
        return this.queue;
    }

    public ExecutorService getExecutorService()
    {
        return this.executorService;
    }

    public void setStore(final ResourceStore store)
    {
        this.store = store;
    }

    public void setKey2queueEntry(final Map<String, QueueEntry> key2queueEntry)
    {
        this.key2queueEntry = key2queueEntry;
    }

    public void setQueue(final PriorityBlockingQueue<QueueEntry> queue)
    {
        this.queue = queue;
    }

    public void setExecutorService(final ExecutorService executorService)
    {
        this.executorService = executorService;
    }

}
