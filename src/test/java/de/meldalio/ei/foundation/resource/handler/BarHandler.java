package de.meldalio.ei.foundation.resource.handler;

import de.meldalio.ei.foundation.resource.info.annotation.Trafo;
import de.meldalio.ei.foundation.resource.roof.bar.model.Bar;
import de.meldalio.ei.foundation.resource.store.impl.AdvancedResourceHandlerImpl;

/** Test handler: applies the FooBar of a Bar; FooBars of earlier runs that were not applied again are its stale targets. */
@Trafo(Bar2FooBarTrafo.class)
public class BarHandler extends AdvancedResourceHandlerImpl<Bar> {

	public static int deleted;

	@Override
	protected void internalResourceUpdated(Bar b) {
		if ("fail".equals(b.getSpec().getStringAttribute()))
			throw new IllegalStateException("boom");
		Bar2FooBarTrafo t = new Bar2FooBarTrafo().withStore(getStore());
		apply(b.getStatus(), () -> t.transform(b));
	}

	@Override
	protected void internalResourceDeleted(Bar b) {
		deleted++;
	}
}
