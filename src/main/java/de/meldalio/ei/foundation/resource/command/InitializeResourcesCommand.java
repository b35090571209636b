/*
 * Only initializes the component, which registers the custom resource definitions. The resource
 * classes come from InfoUtil.getUsedResources for the concrete command class, not from the
 * parent's default list.
 */
package de.meldalio.ei.foundation.resource.command;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.concurrent.Callable;

import picocli.CommandLine;

/**
 * The InitializeResourcesCommand will update all CustomResourceDefinitions
 *
 */
@CommandLine.Command(name = "initialize-resources",
		description = "Update all CustomResourceDefinitions")
public class InitializeResourcesCommand extends CommandComponent implements Callable<Integer>
{
	// -l ${logLevel}
	@CommandLine.Option(names =
	{ "-l", "--log" }, description = "Set Log level e.g INFO, DEBUG")
	private String logLevel;

	@Override
	public Integer call()
	{
		try
		{
			setLogLevel(logLevel);
			// Initialization does all the work; the command has nothing more to do afterwards.
			initialize();

			return CommandUtil.OK_EXIT_CODE;
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't create access token", e);
		}
	}

	/**
	 * Create resource classes from resources used
	 */
	@Override
	protected void initializeResourceClasses()
	{
		// The classes are derived from the runtime class of this command, so a subclass gets its
		// own set.
		Class<? extends Resource>[] rcs = InfoUtil.getUsedResources(getClass());
		getStore().initialize(rcs);
	}

	/**
	 * @return the logLevel
	 */
	public String getLogLevel()
	{
		return logLevel;
	}

	// ---

	@Override
	public void setLogLevel(final String logLevel)
	{
		this.logLevel = logLevel;
		// The level is also passed to the parent, so it takes effect and does not just get stored.
		super.setLogLevel(logLevel);
	}
}
