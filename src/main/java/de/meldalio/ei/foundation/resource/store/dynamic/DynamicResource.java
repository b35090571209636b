/*
 * A resource whose spec and status are free-form maps, used as the superclass of the classes that
 * DynamicResourceManager generates. State and processing state are kept as enum names under the
 * "state" and "processingState" keys of the status map. The change methods create the status on
 * demand before writing. JsonDeserializer.None makes Jackson use its default handling instead of a
 * custom deserializer.
 */
package de.meldalio.ei.foundation.resource.store.dynamic;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStatus;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.Util;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@JsonDeserialize(using = JsonDeserializer.None.class)
@Group("foundation.ei.meldalio.de")
@Version("v1")
public class DynamicResource extends ResourceImpl {

  /**
   * The spec starts as an empty map; status stays null until ensureStatus or a change method
   * creates it.
   */
  private DynamicResourceSpec spec = new DynamicResourceSpec();
  private DynamicResourceStatus status;

  public DynamicResource() {
    super(null);
  }

  @Override
  protected ResourceStatus internalCreateStatus() {
    return new DynamicResourceStatus();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends ResourceStatus> T ensureStatus() {
    if (status == null) status = new DynamicResourceStatus();
    return (T) status;
  }

  @Override
  public Resource.State getState() {
    try {
      // A missing status or key reads as none. A stored name that is not a constant makes valueOf
      // throw, and that exception is rethrown naming this resource.
      if (status == null) return Resource.State.none;
      String _state = (String) status.get("state");
      if (_state == null) return Resource.State.none;
      return Resource.State.valueOf(_state);
    } catch (Exception e) {
      throw Util.throwx(e, "can't get state of #1", this);
    }
  }

  /**
   * A null state is stored as none. The result compares the state read before and after the write,
   * so setting the current state again returns false.
   */
  @Override
  public boolean changeState(Resource.State s) {
    ensureStatus();
    Resource.State os = getState();
    status.put("state", (s == null ? Resource.State.none : s).toString());
    return getState() != os;
  }

  @Override
  public Resource.ProcessingState getProcessingState() {
    try {
      if (status == null) return Resource.ProcessingState.none;
      String _state = (String) status.get("processingState");
      if (_state == null) return Resource.ProcessingState.none;
      return Resource.ProcessingState.valueOf(_state);
    } catch (Exception e) {
      throw Util.throwx(e, "can't get processingState of #1", this);
    }
  }

  /**
   * Same scheme as changeState, under the "processingState" key.
   */
  @Override
  public boolean changeProcessingState(Resource.ProcessingState s) {
    ensureStatus();
    Resource.ProcessingState os = getProcessingState();
    status.put("processingState", (s == null ? Resource.ProcessingState.none : s).toString());
    return getProcessingState() != os;
  }

  public void setSpec(final DynamicResourceSpec spec) {
    this.spec = spec;
  }

  public void setStatus(final DynamicResourceStatus status) {
    this.status = status;
  }

  @Override
  public DynamicResourceSpec getSpec() {
    return spec;
  }

  @Override
  public DynamicResourceStatus getStatus() {
    return status;
  }
}
