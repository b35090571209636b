/*
 * Tests the measure package. Measure objects record into the current thread's Measurement through
 * MeasurementManager.instance(), keyed "class#name" per gauge, with a tree of Sections per run,
 * and MeasurementBeautifyer prints both. recordingRules uses its own manager to show that only
 * threads that called start record, how addGaugings adds up runs, and how a gauge keeps suspended
 * time out of its netto time. stopRecording stops the shared manager after each test and turns
 * section recording off.
 */
package de.meldalio.ei.foundation.utilities.measure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MeasurementTest {

	static final String CLASS = MeasurementTest.class.getName();

	@AfterEach
	void stopRecording() {
		MeasurementManager.instance().stop();
		MeasurementManager.instance().setRecordSections(false);
	}

	@Test
	void measuresNestedBlocks() throws Exception {
		StopWatch sw = new StopWatch();
		// The extra arguments "order" and 7 appear in the printed section as "order#7".
		Measure outer = new Measure(this, "outer", "order", 7);
		Thread.sleep(60);
		Measure inner = new Measure(this, "inner", "db");
		Thread.sleep(25);
		inner.stop("ok");
		inner.failed(); // a Measure ends once
		// Failing with an exception books the exception's class name as the result and raises the
		// failed count.
		outer.failed(new IllegalStateException("boom"));
		// The two sleeps, 60 and 25 ms, make at least 85 ms in total.
		assertTrue(sw.stop() >= 85);

		Measurement m = MeasurementManager.instance().getMeasurement();
		Gauge go = m.getGauge(CLASS + "#outer"), gi = m.getGauge(CLASS + "#inner");
		assertEquals(1, gi.getRuns());
		assertEquals(Map.of("ok", 1), gi.getResults());
		assertEquals(0, gi.getFailed());
		assertEquals(Map.of("java.lang.IllegalStateException", 1), go.getResults());
		assertEquals(1, go.getFailed());
		assertTrue(go.getElapsedTime() >= 85 && gi.getElapsedTime() >= 25);
		assertTrue(go.getNettoElapsedTime() <= go.getElapsedTime() - gi.getElapsedTime() + 5); // the inner run is not in the outer netto

		Section so = m.getSections().get(0);
		assertEquals(1, m.getSections().size());
		// A section's netto time is its elapsed time minus that of its child section, exactly.
		assertEquals(so.getElapsedTime() - so.getSections().get(0).getElapsedTime(), so.getNettoElapsedTime());
		assertEquals(List.of(so), m.getFailedSections());
		assertTrue(so.getResult().startsWith("java.lang.IllegalStateException: boom"));

		MeasurementBeautifyer b = new MeasurementBeautifyer(m);
		String[] sections = b.getSections().split("\n");
		// The class name is printed with its package shortened to initials, so
		// de.meldalio.ei.foundation.utilities.measure becomes d.m.e.f.u.m.
		assertTrue(sections[0].contains("[d.m.e.f.u.m.MeasurementTest] outer( order#7)  ->  FAILED"), sections[0]);
		assertTrue(sections[sections.length - 1].matches("    \\[\\d+/\\d+\\]\\[d.m.e.f.u.m.MeasurementTest\\] inner\\( db\\)  ->  ok"), b.getSections());
		String gauges = b.getGauges();
		assertTrue(gauges.indexOf("MeasurementTest / outer") < gauges.indexOf("MeasurementTest / inner"), gauges); // larger netto first
		assertTrue(gauges.contains("        [1] ok\n"), gauges);
		// the common measurement books every thread
		assertTrue(MeasurementManager.instance().getCommonMeasurement().getGauge(CLASS + "#outer").getRuns() >= 1);
	}

	@Test
	void recordingRules() throws Exception {
		// A manager of its own, so this test does not touch the shared instance.
		MeasurementManager mm = new MeasurementManager();
		mm.setRecordSections(true);
		// threads that did not start() record nothing
		mm.start("c#x", "m");
		assertEquals("Disabled", mm.getMeasurement().getName());
		mm.start();
		Measurement m = mm.getMeasurement();
		// The arguments are runs, total, minimum and maximum. 3 runs with 300/50/200 plus 2 runs
		// with 100/20/60 give 5 runs, total 400, minimum 20, maximum 200 and average 400/5 = 80.
		mm.addGaugings("c#bulk", 3, 300, 50, 200);
		mm.addGaugings("c#bulk", 2, 100, 20, 60);
		Gauge g = m.getGauge("c#bulk");
		assertEquals(5, g.getRuns());
		assertEquals(400, g.getElapsedTime());
		assertEquals(20, g.getMinElapsedTime());
		assertEquals(200, g.getMaxElapsedTime());
		assertEquals(80, g.getAvarageElapsedTime());
		// sections are recorded from the first use on; stopping a category never started books nothing
		mm.start("c#sec", "m");
		mm.stop("c#sec", "ok", false, null);
		mm.stop("c#never", null, false, null);
		assertEquals(1, m.getSections().size());
		assertEquals(Set.of("c#bulk", "c#sec"), m.getGauges().keySet());
		// a gauge keeps its runs apart from the time it spent suspended
		Gauge s = new Gauge("c#s");
		s.start();
		Thread.sleep(20);
		s.suspend();
		Thread.sleep(40);
		s.resume();
		long netto = s.stop(null, false);
		// 20 ms running plus 40 ms suspended: the netto time must be at least 30 ms below the
		// elapsed time, with one suspension counted.
		assertTrue(netto < s.getElapsedTime() - 30 && s.getSuspensions() == 1, s.toString());
		// other threads are not recorded unless they start
		assertEquals("Disabled", CompletableFuture.supplyAsync(() -> mm.getMeasurement().getName()).get());
		// After stop, this thread is back to the "Disabled" measurement.
		mm.stop();
		assertEquals("Disabled", mm.getMeasurement().getName());
	}
}
