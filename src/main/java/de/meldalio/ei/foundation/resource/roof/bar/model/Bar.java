/*
 * Bar resource of API group foundation.ei.meldalio.de, version v1, whose desired state is a
 * BarSpec and whose observed state is a BarStatus. Validation adds one rule to the inherited
 * checks: a reference to a Foo must be set.
 */
package de.meldalio.ei.foundation.resource.roof.bar.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.roof.foundation.FoundationResource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Group("foundation.ei.meldalio.de")
@Version("v1")
@JsonDeserialize(using = JsonDeserializer.None.class)
public class Bar extends FoundationResource {

  private static final Logger log = LoggerFactory.getLogger(Bar.class);

  /**
   * Starts as an empty spec, so getSpec is non-null unless setSpec(null) is called; the status
   * starts null.
   */
  private BarSpec spec = new BarSpec();

  private BarStatus status;

  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new BarStatus();
  }

  @Override
  public void validate(ResourceStore store) {
    super.validate(store);
    if (spec.getFoo() == null) {
      setInvalid(log, "Invalid Bar", "No 'foo' specified");
    }
  }

  public void setSpec(final BarSpec spec) {
    this.spec = spec;
  }

  public void setStatus(final BarStatus status) {
    this.status = status;
  }

  @Override
  public BarSpec getSpec() {
    return spec;
  }

  @Override
  public BarStatus getStatus() {
    return status;
  }
}
