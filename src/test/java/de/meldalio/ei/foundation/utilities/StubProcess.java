/*
 * Starts a single-file Java program as a child JVM, passing it a free port as its first argument,
 * and blocks until that port accepts connections. Afterwards url() addresses the program and
 * close() destroys the process. Output goes to a temp log, which is shown in the error when the
 * child dies or thirty seconds pass without a connection.
 */
package de.meldalio.ei.foundation.utilities;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one stand-in of stubs/ (a single JDK source file) as a child process on a free loopback port, until close().
 */
public class StubProcess implements AutoCloseable {

	private final Process process;
	private final int port;

	public StubProcess(String sourceFile, String... args) throws Exception {
		// The server socket only finds a free port and is closed at once so that the child can
		// bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		List<String> cmd = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"), sourceFile, "" + port));
		cmd.addAll(List.of(args));
		File log = File.createTempFile("stub-", ".log");
		log.deleteOnExit();
		// The source path is resolved against the basedir property, or the working directory when
		// it is unset.
		process = new ProcessBuilder(cmd).directory(new File(System.getProperty("basedir", System.getProperty("user.dir"))))
				.redirectErrorStream(true).redirectOutput(log).start();
		// Polls every 100 ms; the first successful connect returns from the constructor.
		for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
			try (Socket c = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				if (!process.isAlive() || System.currentTimeMillis() > end)
					throw new IllegalStateException(sourceFile + " did not start: " + Util.readFile(log.getPath()));
			}
		}
	}

	public String url() {
		return "http://127.0.0.1:" + port;
	}

	@Override
	public void close() {
		process.destroy();
	}
}
