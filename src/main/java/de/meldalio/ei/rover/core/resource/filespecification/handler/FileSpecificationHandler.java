/*
 * Keeps a generated FileType in step with each FileSpecification. An update runs
 * FileSpecification2FileTypeTrafo on the handler's store and stores a FileTypeRef to the result in
 * the specification's status; a delete triggers nothing in this handler. Protection follows the
 * Environment found in the store.
 */
package de.meldalio.ei.rover.core.resource.filespecification.handler;

import de.meldalio.ei.cloudwalker.api.resource.filetype.model.FileType;
import de.meldalio.ei.cloudwalker.api.resource.filetype.model.FileTypeRef;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.info.annotation.Trafo;
import de.meldalio.ei.rover.api.resource.filespecification.model.FileSpecification;
import de.meldalio.ei.rover.core.foundation.RoverResourceHandler;
import de.meldalio.ei.rover.core.resource.filespecification.trafo.FileSpecification2FileTypeTrafo;

/**
 * Rover FileSpecification handler
 */
@ResourceUsages({
  @ResourceUsage(value = FileSpecification.class, type = ResourceUsageType.handle),
  @ResourceUsage(value = FileType.class, type = ResourceUsageType.manage)
})
@Trafo(FileSpecification2FileTypeTrafo.class)
public class FileSpecificationHandler extends RoverResourceHandler<FileSpecification> {
  /**
   * Creates a new FileSpecificationHandler.
   */
  public FileSpecificationHandler() {
    // do not log specification
    getLogExcludedProperties().add("spec.specification");
    // The description is dropped from logs too, matched by its spec property path.
    getLogExcludedProperties().add("spec.description");
  }

  @Override
  protected Boolean isProtected(FileSpecification fs) {
    // when environment has protected resources, all resources are protected!
    Environment e = Environment.get(getStore(), false);
    // A missing Environment and an unprotected one are handled alike: null is returned instead of
    // false.
    if (e != null && e.isProtected()) return true;
    return null;
  }

  @Override
  protected void internalResourceUpdated(FileSpecification fs) {
    try {
      // withStore must come before transform, because transform reads the store through getStore()
      // to obtain the FileType.
      FileSpecification2FileTypeTrafo fs2ft = (FileSpecification2FileTypeTrafo) new FileSpecification2FileTypeTrafo().withStore(getStore());
      FileType ft = apply(fs.getStatus(), () -> fs2ft.transform(fs));
      // Only a reference to the FileType goes into the status, not the FileType itself.
      fs.getStatus().setFileType((FileTypeRef) new FileTypeRef().with(ft));
    }
    catch (Exception e) {
      throw e;
    }
  }

  // Deleting a specification leaves the generated FileType untouched as far as this handler is
  // concerned.
  @Override
  protected void internalResourceDeleted(FileSpecification fs) {
    // no actions necessary
  }
}
