/*
 * Writes a token to the file given by -f after initializing the store. Each subclass decides the
 * token's scope through getScope.
 */
package de.meldalio.ei.foundation.resource.command;

import java.util.Map;
import java.util.concurrent.Callable;

import picocli.CommandLine;

public abstract class GetTokenCommand extends CommandComponent implements Callable<Integer>
{
	@CommandLine.Option(names =
	{ "-f", "--file" }, description = "File to store the token", required = true, arity = "1")
	private String file;

	@CommandLine.Option(names =
	{ "-l", "--log" }, description = "Set Log level e.g INFO, DEBUG")
	private String logLevel;

	/**
	 * Passed unchanged to dumpToken and from there to buildToken.
	 */
	protected abstract Map<String, String> getScope();

	@Override
	public Integer call()
	{
		setLogLevel(logLevel);
		initialize();

		dumpToken(file, getScope());

		return CommandUtil.OK_EXIT_CODE;
	}
}
