package de.meldalio.ei.cluster.api.foundation;

import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.utilities.StringUtil;

import io.fabric8.kubernetes.api.model.HasMetadata;

/**
 * provides a type-safe wrapper around attributes, which can be assigned to a
 * resource as labels.
 *
 */
public class AbstractResourceLabels
    extends Decoration
    implements ClusterConstants {
  private static final long serialVersionUID = -1139548048161249510L;

  /**
   * attribute to denote the uid of the resource, the owning resource was fetched
   * from.
   */
  public static final String SOURCE_UID = "source.uid";

  /**
   * Only the workspace label is copied from the resource; other labels are ignored.
   */
  public AbstractResourceLabels withResource(HasMetadata r) {
    add(r, LABEL_WORKSPACE);

    return this;
  }

  /**
   * Looks the value up under the full label name and stores it only when the resource has labels
   * and that value is non-empty; otherwise this decoration stays unchanged.
   */
  private void add(HasMetadata r,
                   String     label) {
    if (r.getMetadata().getLabels() != null) {
      String value = r.getMetadata().getLabels().get(getFullName(label));

      if (StringUtil.isNotEmpty(value)) {
        with(label,
             value);
      }
    }
  }

  public AbstractResourceLabels withWorkspace(String workspace) {
    with(LABEL_WORKSPACE,
         workspace);

    return this;
  }

  public String getWorkspace() {
    return get(getFullName(LABEL_WORKSPACE));
  }
}
