/*
 * Picocli "trigger" subcommand that sets the processing state of resources to pending, picking
 * them by the required apiVersion and kind and the optional name and namespace, through the
 * helpers inherited from CommandComponent.
 */
package de.meldalio.ei.foundation.resource.command;

import de.meldalio.ei.foundation.resource.store.Resource;

import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(name = "trigger", description = "set processingState = PENDING")
public class TriggerCommand extends CommandComponent implements Callable<Integer> {
    @CommandLine.Option(names = { "-k", "--kind" }, description = "Kind if the resource", required = true, arity = "1")
    private String kind;

    @CommandLine.Option(names = { "-a", "--apiVersion" }, description = "ApiVersion of the resource", required = true, arity = "1")
    private String apiVersion;

    @CommandLine.Option(names = { "-n", "--name" }, description = "Name of the resource", required = false, arity = "1")
    private String name;

    @CommandLine.Option(names = { "-ns", "--namespace" }, description = "Namesapce of the resources", required = false, arity = "1")
    private String namespace;

    @CommandLine.Option(names = { "-l", "--log" }, description = "Set Log level e.g INFO, DEBUG")
    private String logLevel;

    @Override
    public Integer call() {
        // The log level is applied before initialize() so it already holds for setup; logLevel is
        // null when -l is not given and is passed on as is.
        setLogLevel(logLevel);
        initialize();
        // name and namespace stay null when omitted and are handed over unchanged.
        setProcessingState(apiVersion, kind, name, namespace, Resource.ProcessingState.pending);
        return 0;
    }
}
