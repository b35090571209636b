package de.meldalio.ei.foundation.resource.info;

import static org.junit.jupiter.api.Assertions.*;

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

		assertSame(rci, im.getInfo("tcp.ei.meldalio.de/v1", "Rover"));
		assertThrows(RuntimeException.class, () -> im.getInfo("tcp.ei.meldalio.de/v1", "Rocket"));
	}
}
