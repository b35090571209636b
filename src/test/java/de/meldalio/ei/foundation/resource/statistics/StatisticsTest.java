/*
 * Fills a store with three Bars in different states and no Foo, builds StoreStatistics through
 * StatisticsBuilder with an added enhancer, writes them with StatisticsCsvWriter and reads the CSV
 * back. Statistics come per registered class in registration order, each with a count and
 * properties named S(state) and PS(processing state). The CSV has a semicolon-separated header and
 * one row per class.
 */
package de.meldalio.ei.foundation.resource.statistics;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.foundation.resource.roof.bar.model.Bar;
import de.meldalio.ei.foundation.resource.roof.foo.model.Foo;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.InMemoryResourceStore;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** StatisticsBuilder over a store, written by StatisticsCsvWriter. */
public class StatisticsTest {

	@Test
	void countsStatesPerClassIntoCsv(@TempDir Path dir) throws Exception {
		InMemoryResourceStore store = new InMemoryResourceStore("mem");
		store.registerResourceClasses(Bar.class, Foo.class);
		for (int i = 0; i < 3; i++) {
			Bar b = new Bar();
			b.getMetadata().setName("b" + i);
			b.getMetadata().setNamespace("ns1");
			// b0 keeps no status and counts as pending; b1 ends failed and blocked, b2 done and
			// complete.
			if (i > 0) {
				b.ensureStatus();
				b.changeProcessingState(i == 1 ? Resource.ProcessingState.failed : Resource.ProcessingState.done);
				b.changeState(i == 1 ? Resource.State.blocked : Resource.State.complete);
			}
			store.createOrReplace(b);
		}
		StatisticsBuilder builder = new StatisticsBuilder(store);
		// The enhancer is called for each Bar and adds it to the property seen, so all three are
		// listed there.
		builder.addEnhancer(Bar.class, (rs, r) -> rs.ensureProperty("seen").addResource(r));
		StoreStatistics ss = builder.buildStoreStatistics();
		assertEquals(List.of("Bar", "Foo"), ss.getResources().stream().map(ResourceStatistics::getKind).toList());
		ResourceStatistics bars = ss.getResources().get(0);
		assertEquals(3, bars.getCount());
		// only blocked, failed and pending resources are listed by reference
		assertEquals(1, bars.getProperty("S(blocked)").getResources().size());
		assertEquals(1, bars.getProperty("PS(failed)").getResources().size());
		assertEquals(1, bars.getProperty("PS(pending)").getResources().size());
		assertTrue(bars.getProperty("PS(done)").getResources().isEmpty());
		assertEquals(3, bars.getProperty("seen").getResources().size());

		// The stats folder does not exist yet; reading the file afterwards shows the writer
		// creates it.
		String file = dir.resolve("stats/store.csv").toString();
		new StatisticsCsvWriter().write(ss, file);
		List<String> lines = Files.readAllLines(Path.of(file));
		List<String> header = Arrays.asList(lines.get(0).split(";"));
		List<String> bar = Arrays.asList(lines.get(1).split(";"));
		// Columns are found by header name, not position, so the test holds whatever column order
		// the writer uses.
		assertEquals(header.size(), bar.size());
		assertEquals("3", bar.get(header.indexOf("Count")));
		assertEquals("1", bar.get(header.indexOf("S(complete)")));
		assertEquals("1", bar.get(header.indexOf("PS(failed)")));
		assertEquals("0", bar.get(header.indexOf("PS(processing)")));
		// The third line is the Foo row; with no Foo stored its count is 0.
		assertEquals("0", lines.get(2).split(";")[header.indexOf("Count")]);
	}
}
