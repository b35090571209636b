/*
 * Builds the label set for an operator resource, either by copying its workspace and group labels
 * from an existing resource or by setting them directly, and reads them back by their full names.
 * Every builder method returns the same instance, so calls can be chained. The map constructor
 * starts from an existing label map instead of an empty one.
 */
package de.meldalio.ei.beskar.api.foundation;

import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.utilities.StringUtil;

import io.fabric8.kubernetes.api.model.HasMetadata;

import java.util.Map;

/**
 * A set of predefined labels for operator resources.
 *
 */
public class OperatorResourceLabels extends Decoration implements Constants {

  private static final long serialVersionUID = 703441833406058277L;

  public static final String SOURCE_UID = "source.uid";

  public OperatorResourceLabels() {
    super();
  }

  public OperatorResourceLabels(Map<String, String> copyFrom) {
    super();
    putAll(copyFrom);
  }

  public OperatorResourceLabels withResource(HasMetadata r) {
    add(r, "workspace");
    add(r, LABEL_GROUP);
    return this;
  }

  /**
   * Looks the label up under its full name and stores it under the short name through with.
   * Nothing is added when the resource has no label map or the value is empty, so any entry set
   * earlier stays.
   */
  private void add(HasMetadata r, String label) {
    if (r.getMetadata().getLabels() != null) {
      String value = r.getMetadata().getLabels().get(getFullName(label));
      if (StringUtil.isNotEmpty(value)) {
        with(label, value);
      }
    }
  }

  public OperatorResourceLabels withWorkspace(String workspace) {
    with("workspace", workspace);
    return this;
  }

  public OperatorResourceLabels withGroup(String group) {
    with(LABEL_GROUP, group);
    return this;
  }

  public String getWorkspace() {
    return get(getFullName("workspace"));
  }

  public String getGroup() {
    return get(getFullName(LABEL_GROUP));
  }
}
