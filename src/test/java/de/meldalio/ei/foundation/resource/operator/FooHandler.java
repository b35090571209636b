package de.meldalio.ei.foundation.resource.operator;

import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.roof.foo.model.Foo;
import de.meldalio.ei.foundation.resource.store.impl.AdvancedResourceHandlerImpl;

/** Test handler: completes every Foo it is given. */
@ResourceUsage(value = Foo.class, type = ResourceUsageType.handle)
public class FooHandler extends AdvancedResourceHandlerImpl<Foo> {
}
