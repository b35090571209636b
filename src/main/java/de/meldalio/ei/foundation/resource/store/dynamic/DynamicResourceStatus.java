/*
 * Stores a resource status as a plain map. Trigger, time and resourceVersion are strings, while
 * errors, warnings and infos are lists of Problem. Each list getter builds a new list by passing
 * every stored element through Jackson, so elements held either as Problem objects or as plain
 * maps come back as Problem. Each add method reads that list, appends to it and writes the whole
 * list back under its key.
 */
package de.meldalio.ei.foundation.resource.store.dynamic;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.Problem;
import de.meldalio.ei.foundation.resource.store.ResourceStatus;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import io.fabric8.kubernetes.api.model.KubernetesResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class DynamicResourceStatus extends HashMap<String, Object> implements
    ResourceStatus,
    KubernetesResource {

  @Override
  public String getTrigger() {
    // A non-string value under this key makes the cast throw ClassCastException.
    return (String) get("trigger");
  }

  public void setTrigger(String trigger) {
    put("trigger", trigger);
  }

  @Override
  public void addError(Problem e) {
    // Reading through getErrors first converts earlier entries to Problem, so the stored list
    // holds Problem objects only.
    List<Problem> ps = getErrors();
    ps.add(e);
    put("errors", ps);
  }

  @Override
  public List<Problem> getErrors() {
    Object o = get("errors");
    // A new list is built on every call, so changing it leaves the status untouched unless it is
    // put back; an absent key gives an empty list.
    List<Problem> ps = new ArrayList<Problem>();
    if (o != null) {
      // Converting to ArrayList first accepts any stored collection before each element is mapped
      // to Problem.
      List<Object> os = YamlUtil.getObjectMapper().convertValue(o, ArrayList.class);
      for (Object p : os)
        ps.add(YamlUtil.getObjectMapper().convertValue(p, Problem.class));
    }
    return ps;
  }

  @Override
  public void addWarning(Problem e) {
    List<Problem> ps = getWarnings();
    ps.add(e);
    put("warnings", ps);
  }

  @Override
  public List<Problem> getWarnings() {
    Object o = get("warnings");
    List<Problem> ps = new ArrayList<Problem>();
    if (o != null) {
      List<Object> os = YamlUtil.getObjectMapper().convertValue(o, ArrayList.class);
      for (Object p : os)
        ps.add(YamlUtil.getObjectMapper().convertValue(p, Problem.class));
    }
    return ps;
  }

  @Override
  public void addInfo(Problem e) {
    List<Problem> ps = getInfos();
    ps.add(e);
    put("infos", ps);
  }

  @Override
  public List<Problem> getInfos() {
    Object o = get("infos");
    List<Problem> ps = new ArrayList<Problem>();
    if (o != null) {
      List<Object> os = YamlUtil.getObjectMapper().convertValue(o, ArrayList.class);
      for (Object p : os)
        ps.add(YamlUtil.getObjectMapper().convertValue(p, Problem.class));
    }
    return ps;
  }

  @Override
  public String getTime() {
    return (String) get("time");
  }

  @Override
  public void setTime(String time) {
    put("time", time);
  }

  @Override
  public String getResourceVersion() {
    return (String) get("resourceVersion");
  }

  @Override
  public void setResourceVersion(String v) {
    put("resourceVersion", v);
  }

}
