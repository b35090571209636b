package de.meldalio.ei.file.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class FileResource extends ResourceImpl {
  public static final String API_GROUP = "file.ei.meldalio.de";
  public static final String API_PURE_VERSION = "v1";
  /**
   * Evaluates to "file.ei.meldalio.de/v1", which every file resource passes to its base class.
   */
  public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

  public FileResource() {
    super(API_VERSION);
  }
}
