/*
 * Decoration holding one "uid" label, built from a resource through ResourceUtil.buildUid or set
 * to "<null>" without one; getUidLabelName yields the label's full key.
 */
package de.meldalio.ei.foundation.resource.store;

import lombok.val;

public class UidLabel extends Decoration {

  private static final long serialVersionUID = 7421499913935617640L;
  public static final String UID = "uid";

  public UidLabel() {}

  public UidLabel(Resource r) {
    if (r != null) {
      var uid = buildUidLabel(r);
      with(UID, uid);
    } else
      with(UID, "<null>");
  }

  /**
   * A throwaway instance supplies getFullName for the key.
   */
  public static String getUidLabelName() {
    return new UidLabel().getFullName(UID);
  }

  public static String buildUidLabel(ResourceItem ri) {
    return ResourceUtil.buildUid(ri);
  }

}
