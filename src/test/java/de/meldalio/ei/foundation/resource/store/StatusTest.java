/*
 * Checks that Status.fill over one Foo still processing and one that failed reports failed, both
 * as processing state and as the overall status text.
 */
package de.meldalio.ei.foundation.resource.store;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.meldalio.ei.foundation.resource.roof.foo.model.Foo;
import de.meldalio.ei.foundation.resource.store.Resource.ProcessingState;

import java.util.List;

import org.junit.jupiter.api.Test;

class StatusTest {

	/**
	 * ensureStatus must run before getStatus so a status object exists to set.
	 */
	static Foo foo(ProcessingState ps) {
		Foo f = new Foo();
		f.ensureStatus();
		f.getStatus().setProcessingState(ps);
		return f;
	}

	@Test
	void aFailedResourceOutranksOneStillProcessing() {
		Status s = new Status();
		s.fill(List.of(foo(ProcessingState.processing), foo(ProcessingState.failed)));
		assertEquals(ProcessingState.failed, s.getProcessingState());
		assertEquals("failed", s.getOverallStatus());
	}
}
