/*
 * Tests FeatureManager's static registry. A feature counts only if its class is registered,
 * classes are looked up by simple name, and a ComplexTestFeature with a filter activates a
 * TestFeature for that filter. The registry is global, so reset runs after each test to keep
 * registrations and activations from leaking into the next one.
 */
package de.meldalio.ei.foundation.utilities.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FeatureManagerTest {

	/** Same simple name as the library's TestFeature, different class. */
	static class TestFeature extends Feature {
	}

	@AfterEach
	void reset() {
		FeatureManager.reset();
	}

	@Test
	void activatesRegisteredFeaturesForTheirContext() {
		FeatureManager.registerFeature(ComplexTestFeature.class);
		FeatureManager.registerFeature(de.meldalio.ei.foundation.utilities.feature.TestFeature.class);
		ComplexTestFeature complex = new ComplexTestFeature();
		complex.setFilter("in");
		FeatureManager.activateFeature(complex); // activates a TestFeature filtered to "in"

		assertTrue(FeatureManager.isActive(ComplexTestFeature.class));
		// With several contexts, isActive is true when any one of them matches the filter, so
		// "in", "out" passes where "out" alone fails.
		assertTrue(FeatureManager.isActive(de.meldalio.ei.foundation.utilities.feature.TestFeature.class, "in"));
		assertFalse(FeatureManager.isActive(de.meldalio.ei.foundation.utilities.feature.TestFeature.class, "out"));
		assertTrue(FeatureManager.isActive(de.meldalio.ei.foundation.utilities.feature.TestFeature.class, "in", "out"));

		// Deactivating by class also removes the activation that was filtered to "in".
		FeatureManager.deactivateFeature(de.meldalio.ei.foundation.utilities.feature.TestFeature.class);
		assertFalse(FeatureManager.isActive(de.meldalio.ei.foundation.utilities.feature.TestFeature.class, "in"));
	}

	@Test
	void onlyRegisteredClassesCount() {
		FeatureManager.activateFeature(new Feature()); // not registered: ignored
		assertFalse(FeatureManager.isActive(Feature.class));

		FeatureManager.registerFeature(de.meldalio.ei.foundation.utilities.feature.TestFeature.class);
		FeatureManager.registerFeature(TestFeature.class); // same simple name: the first stays
		assertEquals(de.meldalio.ei.foundation.utilities.feature.TestFeature.class, FeatureManager.getFeature("TestFeature"));
		// The name "TestFeature" maps to the library class, so activating the local class
		// registers nothing and it stays inactive.
		FeatureManager.activateFeature(new TestFeature());
		assertFalse(FeatureManager.isActive(TestFeature.class));

		FeatureManager.registerFeature(ComplexTestFeature.class);
		FeatureManager.activateFeature(new ComplexTestFeature()); // without a filter: inactive, activates nothing
		assertFalse(FeatureManager.isActive(ComplexTestFeature.class));
		assertFalse(FeatureManager.isActive(de.meldalio.ei.foundation.utilities.feature.TestFeature.class));
	}
}
