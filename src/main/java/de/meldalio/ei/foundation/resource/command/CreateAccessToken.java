/*
 * Creates an access token from a cluster master URL, a service-account token and CA certificate
 * data, all taken from required command-line options. The token and the certificate are
 * Base64-decoded and passed to KubernetesUtil.createAccessToken without a scope. If an output file
 * is given, the result is written there, resolved against the target path. The token is logged
 * only in masked form, and the command returns OK_EXIT_CODE. call() never runs initialize, so no
 * store is built.
 */
package de.meldalio.ei.foundation.resource.command;

import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import picocli.CommandLine;

@CommandLine.Command(name = "create-access-token",
    description = "Create an Access-Token by Kubernetes masterUrl, token and caCertificateData")
public class CreateAccessToken extends CommandComponent implements Callable<Integer>
{
  /**
   * Shadows the parent logger so that messages carry this class name.
   */
  private static final Logger log = LoggerFactory.getLogger(CreateAccessToken.class);

  // -u ${masterUrl}
  @CommandLine.Option(names =
      { "-u", "--masterUrl" }, description = "MasterURL of the KubernetesCluster", required = true, arity = "1")
  private String masterUrl;

  // -t ${token}
  @CommandLine.Option(names =
      { "-t", "--token" }, description = "Token from ServiceAccount-Secret", required = true, arity = "1")
  private String token;

  // -c ${caCertificateData}
  @CommandLine.Option(names =
      { "-c", "--caCertificate" }, description = "CA-Certificate Data from the ServiceAccount-Secret",
          required = true, arity = "1")
  private String caCertificate;

  // -o ${outputFile}
  @CommandLine.Option(names =
      { "-o", "--outputFile" }, description = "File for writing the created access token",
          arity = "1")
  private String outputFile;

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

      checkProperty("masterUrl", masterUrl);
      checkProperty("token", token, true);
      checkProperty("caCertificate", caCertificate, true);

      // Both options arrive Base64-encoded and are decoded before use.
      String _token = Util.decodeBase64(token);
      String _caCertificate = Util.decodeBase64(caCertificate);

      // A null scope is passed, so no scope is requested for this token.
      String accessToken = KubernetesUtil.createAccessToken(masterUrl, _token, _caCertificate, null);

      if (StringUtil.isNotEmpty(outputFile))
      {
        // Only the paths are resolved here. With target.path "/out", the output "tok.txt" becomes
        // "/out/tok.txt"; without it, the result is "/tok.txt".
        buildPathes();
        String file = buildTargetPath(outputFile);
        Util.ensureDirectoryExistForFile(file);
        Util.writeStringToFile(file, accessToken);
      }

      log.info("AccessToken=" + StringUtil.obfuscate(accessToken, 10, 10));
      return CommandUtil.OK_EXIT_CODE;
    }
    catch (Exception e)
    {
      // Any failure, including a failed option check, is rethrown with this message.
      throw Util.throwx(e, "can't create access token", e);
    }
  }

  public String getMasterUrl()
  {
    return masterUrl;
  }

  @Override
  public String getToken()
  {
    // Returns the option value as given, still Base64-encoded.
    return token;
  }

  public String getCaCertificate()
  {
    return caCertificate;
  }

  public String getOutputFile()
  {
    return outputFile;
  }

  public String getLogLevel()
  {
    return logLevel;
  }

  public void setMasterUrl(final String masterUrl)
  {
    this.masterUrl = masterUrl;
  }

  @Override
  public void setToken(final String token)
  {
    this.token = token;
  }

  public void setCaCertificate(final String caCertificate)
  {
    this.caCertificate = caCertificate;
  }

  public void setOutputFile(final String outputFile)
  {
    this.outputFile = outputFile;
  }

  @Override
  public void setLogLevel(final String logLevel)
  {
    this.logLevel = logLevel;
    // The level is also passed to the parent, so it takes effect and does not just get stored.
    super.setLogLevel(logLevel);
  }
}
