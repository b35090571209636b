/*
 * Activity resource in API group tcp.ei.meldalio.de, version v1, with static queries over a
 * ResourceStore that pick active, upcoming or past activities. Upcoming and past results go
 * through getSorted, so they come back ordered by planned begin.
 */
package de.meldalio.ei.environment.api.resource.activity.model;

import de.meldalio.ei.environment.api.foundation.TcpResource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.TimeUtil;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@lombok.Getter
@lombok.Setter
@Group("tcp.ei.meldalio.de")
@Version("v1")
public class Activity extends TcpResource {

  private ActivitySpec spec = new ActivitySpec();
  private ActivityStatus status;

  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new ActivityStatus();
  }

  /**
   * Selected by the spec's active flag alone, and the result is not sorted.
   */
  public static Collection<Activity> getActive(ResourceStore store) {
    return store.getAll(Activity.class, a -> a.getSpec().isActive());
  }

  /**
   * Upcoming means the planned begin is set and strictly after the time read once here, so an
   * activity whose begin equals now is excluded.
   */
  public static List<Activity> getUpcoming(ResourceStore store) {
    Date now = TimeUtil.now();
    return getSorted(store.getAll(Activity.class,
        a -> a.getSpec().getPlannedBegin() != null && now.before(a.getSpec().getPlannedBegin())));
  }

  /**
   * Past means the spec has a non-empty result, whatever its dates are.
   */
  public static List<Activity> getPast(ResourceStore store) {
    return getSorted(store.getAll(Activity.class,
        a -> StringUtil.isNotEmpty(a.getSpec().getResult())));
  }

  /**
   * Returns a new list ordered by planned begin, earliest first, those without one last. The given
   * collection is not reordered.
   */
  public static List<Activity> getSorted(Collection<Activity> as) {
    List<Activity> _as = new ArrayList<>(as);
    Collections.sort(_as, Comparator.comparing((Activity a) -> a.getSpec().getPlannedBegin(),
        Comparator.nullsLast(Comparator.naturalOrder())));
    return _as;
  }
}
