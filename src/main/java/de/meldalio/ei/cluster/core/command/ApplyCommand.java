/*
 * Changes the foundation apply command only in how the encryption key is found. The inherited
 * lookup runs first. Only when it leaves no key does the command read one from the Cluster through
 * the store, and it adopts that key only if it is non-empty.
 */
package de.meldalio.ei.cluster.core.command;

import de.meldalio.ei.cluster.api.ClusterApi;
import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.utilities.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import picocli.CommandLine;

/**
 * Variant of Apply command that falls back to the encryption-key from Cluster
 */
@CommandLine.Command(name = "apply", description = "Apply all resources found in file or directory")
@ResourceUsage(ClusterApi.class)
public class ApplyCommand extends de.meldalio.ei.foundation.resource.command.ApplyCommand
{
    private static final Logger log = LoggerFactory.getLogger(ApplyCommand.class);

    @Override
    protected void buildEncryptionKey()
    {
        super.buildEncryptionKey();
        // Only null triggers the Cluster lookup, so an empty key set by the base lookup is kept as
        // is.
        if (getEncryptionKey() == null)
        {
            String ek = Cluster.getEncryptionKey(getStore());

            if (StringUtil.isNotEmpty(ek))
            {
                log.info("Encryption-Key '{}' got from Cluster", StringUtil.obfuscate(ek, 5, 5));
                setEncryptionKey(ek);
            }
        }
    }
}
