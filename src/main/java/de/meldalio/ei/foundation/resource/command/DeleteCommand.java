/*
 * Deletes every resource found in a file or directory. It sets the log level, initializes the
 * store, optionally overrides the delete timeout with -w and then delegates to delete(String). The
 * exit code comes from post-processing, unless errors are ignored.
 */
package de.meldalio.ei.foundation.resource.command;

import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(name = "delete", description = "Delete all resources found in file or directory")
public class DeleteCommand extends CommandComponent implements Callable<Integer>
{

	// -f ${file-or-directory}
	@CommandLine.Option(names =
	{ "-f",
			"--file" }, description = "File or directory with one or more resources", required = true, arity = "1")
	private String file;

	// -w ${timeoutInSeconds}
	@CommandLine.Option(names =
	{ "-w",
			"--wait" }, description = "If set, roverctl will wait for the processing of the resources is finished. "
					+ "The value specified the timeout in seconds.")
	private int waitTimeout;

	// -l ${logLevel}
	@CommandLine.Option(names =
	{ "-l", "--log" }, description = "Set Log level e.g INFO, DEBUG")
	private String logLevel;

	// --ignore-errors
	@CommandLine.Option(names = "--ignore-errors", description = "The command will ignore any errors and always exit "
			+ "with code 0 even if there were errors. The default is false")
	private boolean ignoreErrors;

	@Override
	public Integer call()
	{
		setLogLevel(logLevel);
		// Must run before delete, because it builds the store and the default namespace.
		initialize();
		// -w, if set, is the timeout of the wait for the deletion
		if (waitTimeout > 0)
			setAssertDeleteTimeout(waitTimeout);

		delete(file);

		// With --ignore-errors the code is always 0; otherwise it is FAIL_EXIT_CODE when
		// post-processing found an unexpected error count.
		return ignoreErrors ? CommandUtil.OK_EXIT_CODE : getCurrentExitCode();
	}
}
