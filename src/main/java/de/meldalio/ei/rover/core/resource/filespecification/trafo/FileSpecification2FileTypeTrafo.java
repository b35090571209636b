/*
 * Maps a FileSpecification onto a FileType in the specification's namespace, copying type,
 * category and cwVersion into the FileType's spec. buildModifiableResource supplies the FileType
 * to edit. An outdated source aborts with its own exception, and any other error yields the result
 * of failure.
 */
package de.meldalio.ei.rover.core.resource.filespecification.trafo;

import de.meldalio.ei.cloudwalker.api.resource.filetype.model.FileType;
import de.meldalio.ei.cloudwalker.api.resource.filetype.model.FileTypeRef;
import de.meldalio.ei.cloudwalker.api.resource.filetype.model.FileTypeSpec;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.rover.api.resource.filespecification.model.FileSpecification;
import de.meldalio.ei.rover.api.resource.filespecification.model.FileSpecificationSpec;
import de.meldalio.ei.rover.core.foundation.RoverTrafo;

/**
 * Trafo from FileSpecification to FileType
 */
@TrafoSource(FileSpecification.class)
@TrafoTarget(FileType.class)
public class FileSpecification2FileTypeTrafo extends RoverTrafo {
  /**
   * The trafo
   */
  public FileType transform(FileSpecification fs) {
    try {
      FileSpecificationSpec spec = fs.getSpec();
      String type = spec.getType();

      // Only the type and the namespace decide which FileType is addressed.
      FileTypeRef _ftr = RoverTrafo.buildFileTypeRef(type, fs.getNamespace());
      FileType _ft = (FileType) buildModifiableResource(getStore(), _ftr, fs, fs);

      FileTypeSpec _fts = _ft.getSpec();
      _fts.setType(type);
      _fts.setCategory(spec.getCategory());
      // Category and cwVersion only fill in the spec; neither plays a part in choosing the target
      // FileType.
      _fts.setCwVersion(spec.getCwVersion());

      return _ft;
    }
    catch (OutdatedSourceException x) {
      // rethrow
      throw x;
    }
    catch (Exception x) {
      // The specific catch above keeps OutdatedSourceException out of this branch, so only other
      // exceptions reach failure.
      return (FileType) failure(fs, x);
    }
  }
}
