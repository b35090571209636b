/*
 * Guards work against planned maintenance. checkActivities stops with an exception when an active
 * activity takes the control plane down, and otherwise only logs upcoming activities. A
 * configuration switch skips the whole check.
 */
package de.meldalio.ei.environment.api.resource.activity.util;

import de.meldalio.ei.environment.api.resource.activity.model.Activity;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.TimeUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityUtil {

  private static final Logger log = LoggerFactory.getLogger(ActivityUtil.class);

  public static final String ENVIRONMENT_IGNOREACTIVITIES_SP = "environment.ignoreactivities";
  public static final String ENVIRONMENT_IGNOREACTIVITIES_ENV = "ENVIRONMENT_IGNOREACTIVITIES";

  /**
   * Only the exact string "true" turns the switch on, so null, "TRUE" or "yes" leave activities
   * checked. The value comes from Util under the two names above.
   */
  public static boolean isIgnoreActivities() {
    String v = Util.getConfigurationProperty(ENVIRONMENT_IGNOREACTIVITIES_SP,
        ENVIRONMENT_IGNOREACTIVITIES_ENV);
    return Boolean.TRUE.toString().equals(v);
  }

  public static void checkActivities(ResourceStore store) {
    if (isIgnoreActivities()) {
      log.info("Activities are ignored");
      return;
    }
    log.info("Checking active Activities");
    Collection<Activity> as = Activity.getActive(store);
    // Upcoming activities are reported only when nothing is active. Any active activity, even one
    // without an outage, skips that report.
    if (!as.isEmpty()) {
      for (Activity a : as) {
        // The first active activity with a control-plane outage ends the method by throwing the
        // exception built from its label and planned end.
        if (a.getSpec().isControlplaneOutage()) {
          throw Util.throwx(a.getSpec().getLabel() + ": Outage of the TARDIS-ControlPlane until "
              + a.getSpec().getPlannedEnd() + ". " + "Pleasy try again later");
        }
      }
    } else {
      log.info("Checking upcomming Activities");
      List<Activity> uas = Activity.getUpcoming(store);
      if (!uas.isEmpty()) {
        StringBuilder sb = new StringBuilder();
        sb.append("Upcoming Activities:");
        for (Activity a : Activity.getUpcoming(store)) {
          // getUpcoming already guarantees a begin, but an activity without a planned end is left
          // out of the log.
          if (a.getSpec().getPlannedBegin() != null && a.getSpec().getPlannedEnd() != null) {
            sb.append("\n");
            sb.append(TimeUtil.createUtcTimestamp(a.getSpec().getPlannedBegin())).append("-")
                .append(TimeUtil.createUtcTimestamp(a.getSpec().getPlannedEnd()));
            sb.append(" ").append(a.getSpec().getLabel());
            if (a.getSpec().isControlplaneOutage()) {
              sb.append(", with Controlplane Outage");
            }
            if (a.getSpec().isDataplaneOutage()) {
              sb.append(", with Dataplane Outage");
            }
          }
        }
        log.info(sb.toString());
      }
    }
  }
}
