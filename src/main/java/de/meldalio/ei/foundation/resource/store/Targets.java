/*
 * Collects the resources carrying one generation source's labels, each paired with the store it
 * came from, so the set can be trimmed and deleted together. Every add overload queries all
 * resources of the given classes that match a SourceLabel built from the source and appends them
 * as entries. remove and removeAll drop entries, and delete then removes whatever entries remain
 * from their stores.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import lombok.val;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Targets {

  private static final Logger log = LoggerFactory.getLogger(Targets.class);

  public static class Entry {
    public ResourceStore store;
    public Resource resource;
  }

  private ResourceStore store;
  private ResourceImpl generationSource;
  /**
   * Label filter built once from the generation source and passed to every lookup in add.
   */
  Map<String, String> labels;
  private Collection<Entry> targets = new ArrayList<>();

  public Targets(ResourceStore store, ResourceImpl generationSource) {
    this.store = store;
    this.generationSource = generationSource;
    this.labels = new SourceLabel(generationSource);
  }

  public Targets add(ResourceStore store, String namespace, Class<?>... resourceClasses) {
    for (Class<?> rc : resourceClasses) {
      // The cast is unchecked, so each class passed in must be a Resource subtype for the store
      // query to work.
      @SuppressWarnings("unchecked")
      var rs = store.<Resource>getAll((Class<? extends Resource>) rc, namespace, labels, null);
      for (Resource r : rs) {
        var e = new Entry();
        e.store = store;
        e.resource = r;
        targets.add(e);
        log.debug("Target added: " + r);
      }
    }
    return this;
  }

  public Targets add(String namespace, Class<?>... resourceClasses) {
    return add(store, namespace, resourceClasses);
  }

  public Targets add(ResourceStore store, Class<?>... resourceClasses) {
    return add(store, null, resourceClasses);
  }

  public Targets add(Class<?>... resourceClasses) {
    return add(store, null, resourceClasses);
  }

  /**
   * Walks a copy so that entries can be removed from targets inside the loop. Stores are compared
   * by identity, every matching entry is removed including duplicates, and a null resource removes
   * nothing.
   */
  public void remove(ResourceStore store, Resource r) {
    if (r != null)
      for (var e : new ArrayList<Entry>(targets))
        if (e.store == store && e.resource.isSame(r)) {
          targets.remove(e);
          log.debug("Target removed: " + r);
        }
  }

  public void removeAll(ResourceStore store, Class<? extends Resource> rc) {
    // Copies get() because remove changes that same live collection.
    for (var e : new ArrayList<>(get()))
      if (e.store == store && rc.isAssignableFrom(e.resource.getClass()))
        remove(e.store, e.resource);
  }

  /**
   * Each failure is caught and reported on the generation source, so one failed deletion does not
   * stop the others. Entries stay in targets afterwards.
   */
  public void delete() {
    for (var e : targets) {
      try {
        StoreUtil.deleteResource(e.store, e.resource, true, false);
      } catch (Exception x) {
        generationSource.setFailure(log,
            x,
            "can't delete obsolete generation-target #1 of source #2 from store #3",
            e.resource,
            generationSource,
            e.store);
      }
    }
  }

  /**
   * Returns the live collection, not a copy.
   */
  public Collection<Entry> get() {
    return targets;
  }

}
