/*
 * Lists the five resource classes of the foundation group in one array, in the order Feature, Foo,
 * Bar, FooBar, BarFoo.
 */
package de.meldalio.ei.foundation.resource.roof;

import de.meldalio.ei.foundation.resource.roof.bar.model.Bar;
import de.meldalio.ei.foundation.resource.roof.barfoo.model.BarFoo;
import de.meldalio.ei.foundation.resource.roof.feature.model.Feature;
import de.meldalio.ei.foundation.resource.roof.foo.model.Foo;
import de.meldalio.ei.foundation.resource.roof.foobar.model.FooBar;
import de.meldalio.ei.foundation.resource.store.Resource;

public class FoundationResource {

  /**
   * Built as a raw array, so the compiler does not check that each entry is a Resource subclass.
   */
  public static final Class<? extends Resource>[] CLASSES = new Class[] {
    Feature.class,
    Foo.class,
    Bar.class,
    FooBar.class,
    BarFoo.class
  };
  
}
