/*
 * Implements the picocli apply subcommand. It sets the log level, initializes the inherited
 * command state, then applies the given file or directory inside a tracing span. The span is
 * tagged with the inherited labels plus the file path. When the span closes it records how many
 * resources were applied. The exit code is the inherited current exit code, unless --ignore-errors
 * is set.
 */
package de.meldalio.ei.foundation.resource.command;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.tracer.ResourceTracer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import picocli.CommandLine;

@CommandLine.Command(name = "apply", description = "Apply all resources found in file or directory")
public class ApplyCommand extends CommandComponent implements Callable<Integer> {

	private static final Logger log = LoggerFactory.getLogger(ApplyCommand.class);

	@CommandLine.Option(names = { "-f", "--file" }, description = "File or directory with one or more resources", required = true, arity = "1")
	private String file;

	@CommandLine.Option(names = { "-w", "--wait" }, description = "The command will wait for the processing of the resources is finished. The value specified the timeout in seconds. The default is 120. To disable waiting, specifiy 0.")
	private int waitTimeout = 120;

	@CommandLine.Option(names = { "-l", "--log" }, description = "Set Log level e.g INFO, DEBUG")
	private String logLevel;

	@CommandLine.Option(names = "--ignore-errors", description = "The command will ignore any errors and always exit with code 0 even if there were errors. The default is false")
	private boolean ignoreErrors;

	@Override
	public Integer call() {
		setLogLevel(logLevel);

		initialize();
		
		Map<String, String> tags = new HashMap<String, String>();
		tags.putAll(getLabels());
		tags.put("file", file);
		// Only the tag values are logged, not their keys.
		log.debug("add span with tags {}", String.join(",", tags.values()));
		// Clears the shared singleton tracer before this run's span is opened.
		ResourceTracer.getInstance().reset();
		ResourceTracer.getInstance().openSpan(getStore(), tags, "apply-file", file);
		
		Collection<Resource> rc = apply(file);

		log.debug("span added with ID {}", ResourceTracer.getInstance().getCurrentSpanId());
		Map<String, String> resultTags = new HashMap<String, String>();
		// The count is stored as a string, so three applied resources give the value "3". Readers
		// must use this exact key spelling.
		resultTags.put("resurce-count", ""+rc.size());
		ResourceTracer.getInstance().closeSpan(resultTags);
		
		// With --ignore-errors the exit code is always OK, whatever failed.
		return ignoreErrors ? CommandUtil.OK_EXIT_CODE : getCurrentExitCode();
	}

	public String getFile() {
		return file;
	}

	public int getWaitTimeout() {
		return waitTimeout;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public boolean isIgnoreErrors() {
		return ignoreErrors;
	}

}
