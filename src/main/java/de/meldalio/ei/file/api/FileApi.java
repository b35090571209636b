/*
 * Declares through ResourceUsage annotations the four resource types the file API uses: FileStore,
 * Realm, FileSubscription and FileExposure.
 */
package de.meldalio.ei.file.api;

import de.meldalio.ei.file.api.resource.fileexposure.model.FileExposure;
import de.meldalio.ei.file.api.resource.filestore.model.FileStore;
import de.meldalio.ei.file.api.resource.filesubscription.model.FileSubscription;
import de.meldalio.ei.file.api.resource.realm.model.Realm;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;

@ResourceUsages({
  @ResourceUsage(FileStore.class),
  @ResourceUsage(Realm.class),
  @ResourceUsage(FileSubscription.class),
  @ResourceUsage(FileExposure.class)
})
public class FileApi {
  // Computed once, when FileApi is initialised, by InfoUtil.getUsedResources from this class.
  public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(FileApi.class);
}
