/*
 * Status part of a resource, typed as a fabric8 KubernetesResource. It carries a trigger, lists of
 * errors, warnings and infos as Problem entries, a time and a resource version. Jackson uses
 * default bean deserialization for it.
 */
package de.meldalio.ei.foundation.resource.store;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.fabric8.kubernetes.api.model.KubernetesResource;

import java.util.List;

@JsonDeserialize(using = JsonDeserializer.None.class)
public interface ResourceStatus extends KubernetesResource
{
  //--- Interface ----------------------------------------------------------------

  public String getTrigger();

  public void addError(Problem problem);

  public List<Problem> getErrors();

  public void addWarning(Problem problem);

  public List<Problem> getWarnings();

  public void addInfo(Problem problem);

  public List<Problem> getInfos();

  public void setTime(String time);

  public String getTime();

  public void setResourceVersion(String resourceVersion);

  public String getResourceVersion();
}
