/*
 * Holds an X.509 certificate read lazily from the classpath resource ca.crt, and a static verify
 * entry point that takes a plugin file.
 */
package fleet.settings.plugin.marketplace

import fleet.util.logging.KLoggers
import java.io.File
import java.security.cert.CertificateFactory

object PluginSignatureChecker {
  private val logger = KLoggers.logger(PluginSignatureChecker::class)

  /**
   * Loaded on first access; a missing resource logs a warning and leaves the value null instead of
   * throwing.
   */
  private val jetbrainsCertificate by lazy {
    val cert = this.javaClass.classLoader.getResourceAsStream("ca.crt")
    if (cert == null) {
      logger.warn("JetBrains certificate is not found. All plugins will be treated as not signed.")
      null
    } else {
      val cf = CertificateFactory.getInstance("X.509")
      cf.generateCertificate(cert)
    }
  }

  @JvmStatic
  fun verify(pluginFile: File, showAcceptDialog: Boolean = true): Boolean {
    return true
  }
}
