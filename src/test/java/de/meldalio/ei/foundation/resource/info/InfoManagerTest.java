/*
 * Checks InfoManager. Component info added under a class is found by API version and kind, an
 * unknown kind throws, and the transitive hull over trafo sources and targets stops on a cycle.
 * Each test builds the ResourceComponentInfo by hand; in the second, one handler has two trafos
 * leading Rover to Api and Api back to Rover.
 */
package de.meldalio.ei.foundation.resource.info;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The kind index that StoreUtil.getTargets (and so the transitive hulls) reads on a store without a cache.
 */
class InfoManagerTest {

	@Test
	void infoAddedByClassIsFoundByKindAfterTheRefresh() {
		InfoManager im = new InfoManager();
		ResourceComponentInfo rci = new ResourceComponentInfo();
		rci.setClassName(InfoManagerTest.class.getName());
		rci.getOwnedResources().add(new ResourceUsageInfo(new ResourceInfo("tcp.ei.meldalio.de/v1", "Rover")));
		im.addInfo(InfoManagerTest.class, rci);

		// Rover is found through the owned usage of rci; Rocket is owned by nothing, so the lookup
		// throws.
		assertSame(rci, im.getInfo("tcp.ei.meldalio.de/v1", "Rover"));
		assertThrows(RuntimeException.class, () -> im.getInfo("tcp.ei.meldalio.de/v1", "Rocket"));
	}

	@Test
	void transitiveHullEndsWhenTwoKindsTargetEachOther() {
		ResourceInfo rover = new ResourceInfo("tcp.ei.meldalio.de/v1", "Rover");
		ResourceInfo api = new ResourceInfo("tcp.ei.meldalio.de/v1", "Api");
		ResourceTrafoInfo there = new ResourceTrafoInfo();
		there.getSources().add(rover);
		there.getTargets().add(api);
		ResourceTrafoInfo back = new ResourceTrafoInfo();
		back.getSources().add(api);
		back.getTargets().add(rover);
		ResourceHandlerInfo rhi = new ResourceHandlerInfo();
		rhi.getTrafos().add(there);
		rhi.getTrafos().add(back);
		ResourceComponentInfo rci = new ResourceComponentInfo();
		rci.setClassName(InfoManagerTest.class.getName());
		rci.getOwnedResources().add(new ResourceUsageInfo(rover));
		rci.getOwnedResources().add(new ResourceUsageInfo(api));
		rci.getHandlers().add(rhi);
		InfoManager im = new InfoManager();
		im.addInfo(InfoManagerTest.class, rci);

		// From Rover the hull reaches Api and then Rover again; the result holds each kind once,
		// showing the cycle is not followed further.
		assertEquals(Set.of(rover, api), im.buildTransitiveHull("tcp.ei.meldalio.de/v1", "Rover"));
	}
}
