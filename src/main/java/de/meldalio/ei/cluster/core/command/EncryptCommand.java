/*
 * Command-line "encrypt" command, the counterpart of DecryptCommand. It takes text from --value or
 * a file, encrypts it with the Cluster's encryption key through Aes256Gcm, logs the ciphertext and
 * can also write it to --output. call returns 0 on success and -1 when neither input is usable.
 */
package de.meldalio.ei.cluster.core.command;

import de.meldalio.ei.cluster.api.ClusterApi;
import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.foundation.resource.command.CommandComponent;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.encryption.Aes256Gcm;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import picocli.CommandLine;

@CommandLine.Command(name = "encrypt", description = "Encrypt value")
@ResourceUsage(ClusterApi.class)
public class EncryptCommand extends CommandComponent implements Callable<Integer>
{
    private static final Logger log = LoggerFactory.getLogger(EncryptCommand.class);

    @CommandLine.Option(names = { "-f", "--file" }, description = "File containing the value to encrypt", required = false, arity = "1")
    private String file;
    @CommandLine.Option(names = { "-v", "--value" }, description = "Value to encrypt", required = false, arity = "1")
    private String value;
    @CommandLine.Option(names = { "-o", "--output" }, description = "File to write the encrypted value", required = false, arity = "1")
    private String output;
    @CommandLine.Option(names = { "-l", "--log" }, description = "Set Log level e.g INFO, DEBUG")
    private String logLevel;

    @Override
    public Integer call()
    {
        // The log level is set before initialize(), so it already applies while the command
        // initializes.
        setLogLevel(logLevel);
        initialize();

        String decryptedValue;
        String path;

        // --value takes precedence over --file when both are given, and an empty value counts as
        // absent.
        if (StringUtil.isNotEmpty(value))
        {
            decryptedValue = value;
        }
        else if (StringUtil.isNotEmpty(file))
        {
            // A path that exists as given is used directly. Otherwise it is joined onto
            // getResourcePath(), and the command fails with -1 only if that path is missing too.
            if (Util.fileExists(file))
            {
                path = file;
            }
            else
            {
                path = Util.makePath(getResourcePath(), file);
                if (!Util.fileExists(path))
                {
                    log.error("File '{}' does not exist", path);
                    return (-1);
                }
            }
            decryptedValue = Util.readFile(path);
        }
        else
        {
            log.error("No 'value' and no 'file' specified");
            return (-1);
        }

        String encryptedValue = encrypt(decryptedValue);

        log.info("[Encryption]\n{}", encryptedValue);

        // The ciphertext goes to a file only when --output is given, and the file's directory is
        // created first.
        if (StringUtil.isNotEmpty(output))
        {
            Util.ensureDirectoryExistForFile(output);
            Util.writeFile(output, encryptedValue);
        }
        return (0);
    }

    private String encrypt(String value)
    {
        // The key comes from the Cluster resource in the command's store, never from a
        // command-line option.
        String key = Cluster.getEncryptionKey(getStore());

        if (key == null)
        {
            Util.throwx("No encryption-key found in cluster");
        }

        // Input containing "]" goes through encryptAll and anything else through encrypt. For
        // example, "secret" uses encrypt while "a[b]c" uses encryptAll. DecryptCommand always uses
        // decryptAll.
        if (value.contains("]"))
        {
            return (Aes256Gcm.encryptAll(key, value));
        }
        return (Aes256Gcm.encrypt(key, value));
    }
}
