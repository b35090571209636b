/*
 * Tracks resources of one class from a ResourceStore so a caller can mark the ones it still wants
 * and then delete or write changes in one commit. Resources read by addInitial start in initial;
 * touch moves a resource into touched and forget into forgotten, and each removes it from the
 * other two sets. commit deletes forgotten resources, plus the remaining initial ones when
 * withDeleteUntouched was set, and then writes touched ones when withApplyTouched was set,
 * recording results in deleted, updated and problems. The all map follows each touch, apply and
 * delete, and clear resets every collection for reuse.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceChangeSet<T extends Resource>
{
  private static final Logger log = LoggerFactory.getLogger(ResourceChangeSet.class);

  /**
   * resourceClass is the class for every store.getAll query here and appears in error messages.
   */
  public ResourceChangeSet(ResourceStore store, Class<? extends Resource> resourceClass)
  {
    this.store = store;
    this.resourceClass = resourceClass;
  }

  //--- Builder Methods ---------------------------------------------------------

  private boolean deleteUntouched = false;

  public ResourceChangeSet<T> withDeleteUntouched()
  {
    this.deleteUntouched = true;
    return this;
  }

  private boolean applyTouched = false;

  public ResourceChangeSet<T> withApplyTouched()
  {
    this.applyTouched = true;
    return this;
  }

  //--- Variables ---------------------------------------------------------------

  private ResourceStore store;
  private Class<? extends Resource> resourceClass;

  /**
   * Keyed by a ResourceRef built from the resource, so a resource whose ref equals an existing key
   * replaces that entry.
   */
  private Map<ResourceRef, T> all = new HashMap<>();
  /**
   * Resources loaded by addInitial that have been neither touched nor forgotten since; with
   * withDeleteUntouched they are deleted on commit.
   */
  private Collection<T> initial = new HashSet<>();
  private Collection<T> touched = new HashSet<>();
  private Collection<T> forgotten = new HashSet<>();

  private Collection<T> updated = new HashSet<>();
  private Collection<T> deleted = new HashSet<>();
  /**
   * Failures from apply and delete; they accumulate across commits until clear is called.
   */
  private List<Problem> problems = new ArrayList<>();

  /**
   * A live view of the map values, not a copy.
   */
  public Collection<T> all()
  {
    return all.values();
  }

  public Collection<T> initial()
  {
    return initial;
  }

  public Collection<T> touched()
  {
    return touched;
  }

  public Collection<T> forgotten()
  {
    return forgotten;
  }

  public Collection<T> updated()
  {
    return updated;
  }

  public Collection<T> deleted()
  {
    return deleted;
  }

  public List<Problem> problems()
  {
    return problems;
  }

  //--- Methods -----------------------------------------------------------------

  private void add(Map<ResourceRef, T> map, T r)
  {
    ResourceRef ref = new ResourceRef().with(r);
    map.put(ref, r);
  }

  public void addAll()
  {
    addAll(null, null, null);
  }

  public void addAll(String namespace)
  {
    addAll(namespace, null, null);
  }

  public void addAll(String namespace, ResourceFilter<T> filter)
  {
    addAll(namespace, null, filter);
  }

  public void addAll(ResourceFilter<T> filter)
  {
    addAll(null, null, filter);
  }

  public void addAll(String namespace, Map<String, String> labels, ResourceFilter<T> filter)
  {
    try
    {
      // Only fills the all map used by get; these resources do not join initial, so
      // withDeleteUntouched never deletes them.
      Collection<T> rs = store.getAll(resourceClass, namespace, labels, filter);

      for (T r : rs)
        add(all, r);
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't fill with resources of type #1 store #1", resourceClass, store);
    }
  }

  public void addInitial()
  {
    addInitial(null, null, null);
  }

  public void addInitial(String namespace)
  {
    addInitial(namespace, null, null);
  }

  public void addInitial(String namespace, ResourceFilter<T> filter)
  {
    addInitial(namespace, null, filter);
  }

  public void addInitial(ResourceFilter<T> filter)
  {
    addInitial(null, null, filter);
  }

  public void addInitial(String namespace, Map<String, String> labels, ResourceFilter<T> filter)
  {
    try
    {
      // Unlike addAll, these go into initial only and not into all, so get can't find them until
      // they are touched.
      Collection<T> rs = store.getAll(resourceClass, namespace, labels, filter);

      for (T r : rs)
      {
        initial.add(r);
      }
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't fill with resources of type #1 store #1", resourceClass, store);
    }
  }

  public T get(ResourceRef ref)
  {
    return all.get(ref);
  }

  public void touch(T r)
  {
    // A null argument is ignored; a touched resource is also put into all, replacing any entry
    // with an equal ref.
    if (r != null)
    {
      touched.add(r);
      initial.remove(r);
      forgotten.remove(r);
      add(all, r);
    }
  }

  public void forget(T r)
  {
    // The resource stays in all until delete succeeds during commit.
    forgotten.add(r);
    initial.remove(r);
    touched.remove(r);
  }

  public void commit(ResourceStatusImpl status)
  {
    // Delete and apply failures do not throw; they land in problems, which are copied into the
    // status errors here.
    commit();

    if (!problems.isEmpty())
    {
      if (status.getErrors() == null)
        status.setErrors(new ArrayList<>());

      status.getErrors().addAll(problems);
      status.setFailure(log, null, "Problems during removing unneeded resources");
    }
  }

  public void commit()
  {
    try
    {
      // Example: after addInitial loads a, b and c and touch(b) is called, initial is {a, c}, so a
      // and c are deleted here.
      if (deleteUntouched)
        forgotten.addAll(initial);

      // Iterates over a copy because each successful delete removes the resource from forgotten,
      // which would otherwise break the iteration.
      for (T r : new ArrayList<>(forgotten))
        delete(r);

      // Resources whose apply fails stay in touched, so a later commit tries them again.
      if (applyTouched)
        for (T r : new ArrayList<>(touched))
          apply(r);
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't commit changed resources of type #1 in store #2", resourceClass, store);
    }
  }

  private boolean apply(T r)
  {
    try
    {
      // The instance returned by the store replaces the entry in all, while updated holds the
      // instance that was passed in.
      T _r = store.createOrReplace(r);
      ResourceRef ref = new ResourceRef().with(_r);
      all.put(ref, _r);

      updated.add(r);
      touched.remove(r);
      return true;
    }
    catch (Exception e)
    {
      String msg = Util.msg("can't apply resources of type #1 in store #2", resourceClass, store);
      problems.add(new Problem().withMessage(msg).withCause(e));
      log.error(msg, e);
      return false;
    }
  }

  private boolean delete(T r)
  {
    try
    {
      // On failure the resource stays in forgotten and in all, and the error is logged and kept as
      // a Problem.
      ResourceRef ref = new ResourceRef().with(r);
      store.delete(r);

      deleted.add(r);
      forgotten.remove(r);
      all.remove(ref);
      return true;
    }
    catch (Exception e)
    {
      String msg = Util.msg("can't delete resource #1 in store #2", r, store);
      problems.add(new Problem().withMessage(msg).withCause(e));
      log.error(msg, e);
      return false;
    }
  }

  /**
   * Also drops collected problems, so call it only after they have been reported.
   */
  public void clear()
  {
    all.clear();
    initial.clear();
    touched.clear();
    forgotten.clear();

    updated.clear();
    deleted.clear();
    problems.clear();
  }
}
