/*
 * Turns a Bar into a single FooBar in the store handed to the trafo and copies the Bar's string
 * attribute onto it. BarHandler runs it inside apply.
 */
package de.meldalio.ei.foundation.resource.handler;

import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.roof.bar.model.Bar;
import de.meldalio.ei.foundation.resource.roof.foobar.model.FooBar;
import de.meldalio.ei.foundation.resource.roof.foobar.model.FooBarRef;
import de.meldalio.ei.foundation.resource.roof.foundation.FoundationTrafo;

/** Test trafo: a Bar yields one FooBar named after the Bar and its string attribute. */
@TrafoSource(Bar.class)
@TrafoTarget(FooBar.class)
public class Bar2FooBarTrafo extends FoundationTrafo {

	public FooBar transform(Bar b) {
		// The target name joins the Bar name and attribute with a hyphen, so Bar bar1 with
		// attribute a yields bar1-a. A changed attribute therefore yields a differently named
		// target, which is what leaves an earlier target stale in BarHandler.
		FooBar fb = buildModifiableResource(getStore(), new FooBarRef().withName(b.getName() + "-" + b.getSpec().getStringAttribute()), b, b);
		fb.getSpec().setStringAttribute(b.getSpec().getStringAttribute());
		return fb;
	}
}
