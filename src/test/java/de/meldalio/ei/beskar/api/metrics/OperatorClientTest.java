/*
 * Drives OperatorClient against an operator stub run as a separate process from a Java source
 * file. It checks the JVM heap figures, the metrics text endpoints and reading and setting the log
 * level. A second test checks that a non-JSON endpoint or an unreachable port comes out as a
 * RuntimeException.
 */
package de.meldalio.ei.beskar.api.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.meldalio.ei.foundation.utilities.StubProcess;

import org.junit.jupiter.api.Test;

/**
 * Against a stand-in of an operator's HTTP endpoints (stubs/operator), which reports its own JVM.
 */
class OperatorClientTest {

	@Test
	void readsMetricsAndSetsTheLogLevelOfAnOperator() throws Exception {
		try (StubProcess operator = new StubProcess("stubs/operator/OperatorStub.java")) {
			OperatorClient client = new OperatorClient(operator.url());

			JvmMetrics jvm = client.getJvmMetrics();
			// Compares only the feature release, so the check holds whatever update or build
			// suffix the version string carries.
			assertEquals(Runtime.version().feature(), Runtime.Version.parse(jvm.getVersion()).feature());
			assertTrue(jvm.getHeapMaxSize() >= jvm.getHeapSize() && jvm.getHeapSize() > 0, "" + jvm.getHeapSize());
			// Heap size must split exactly into used plus free, and max free is max minus used.
			// For example, size 100 with 60 used gives 40 free, and a max of 200 gives a max free
			// of 140.
			assertEquals(jvm.getHeapSize(), jvm.getHeapUsedSize() + jvm.getHeapFreeSize());
			assertEquals(jvm.getHeapMaxSize() - jvm.getHeapUsedSize(), jvm.getHeapMaxFreeSize());
			assertNotNull(client.getFoundationMetrics());
			assertTrue(client.getMetrics().contains("jvm_memory_used_bytes{area=\"heap\"}"), client.getMetrics());
			// A count of exactly 1 for /metrics/jvm means getJvmMetrics must be the only such
			// request before this line.
			assertTrue(client.getBeskarMetrics().contains("beskar_requests_total{path=\"/metrics/jvm\"} 1"), client.getBeskarMetrics());

			assertEquals("INFO", client.getLogLevel());
			// The level is sent in lower case and comes back in upper case, as the operator
			// reports it.
			assertEquals("DEBUG", client.setLogLevel("debug"));
			assertEquals("DEBUG", client.getLogLevel());
			assertEquals("unknown log level 'chatty'", client.setLogLevel("chatty")); // the operator's answer comes back as it is
			assertEquals("DEBUG", client.getLogLevel());
		}
	}

	@Test
	void unreachableOrForeignEndpointsFail() throws Exception {
		try (StubProcess operator = new StubProcess("stubs/operator/OperatorStub.java")) {
			// a text answer where JSON is expected
			assertThrows(RuntimeException.class, () -> new OperatorClient(operator.url() + "/config").getJvmMetrics());
		}
		// Nothing is expected to listen on port 1, so the connection fails and must raise rather
		// than return.
		assertThrows(RuntimeException.class, () -> new OperatorClient("http://127.0.0.1:1").getLogLevel());
	}
}
