package de.meldalio.ei.foundation.resource.command;

import de.meldalio.ei.foundation.resource.info.annotation.Command;
import de.meldalio.ei.foundation.utilities.ReflectionUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import picocli.CommandLine;

public class CommandUtil
{
  private static final Logger log = LoggerFactory.getLogger(CommandUtil.class);

  // the exit codes for the command
  public static final int OK_EXIT_CODE = 0;
  /**
   * CommandComponent.postProcessing sets this code when the error count does not match.
   */
  public static final int FAIL_EXIT_CODE = 1;

  /**
   * The class must carry a Command annotation whose value has a public no-arg constructor.
   * picocli's exit code is returned unchanged; reflection failures are rethrown together with the
   * args.
   */
  public static int execute(Class<?> clazz, String[] args)
  {
    try
    {
      log.info("Execute command: {}", StringUtil.concatenate(args, " "));
      // create an instance of the command class named by the Command annotation
      Command c = ReflectionUtil.getAnnotation(clazz, Command.class);
      Object o = c.value().getConstructor().newInstance();

      // tell picocli to interpret the commandline args and run the call() method of the command class
      int rc = new CommandLine(o).setCaseInsensitiveEnumValuesAllowed(true).execute(args);
      log.info("Execution-Result: {}", rc);
      return rc;
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't execute command #1", StringUtil.concatenate(args, " "));
    }
  }

}
