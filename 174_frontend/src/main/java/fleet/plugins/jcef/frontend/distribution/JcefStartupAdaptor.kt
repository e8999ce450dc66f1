/*
 * Chooses and runs the per-OS startup of the embedded browser runtime from a distribution
 * directory. create picks an adaptor by the platform's OS. Each adaptor builds its path flags with
 * baseStartupArguments and maps library keys to files with makeDistributionMappings. It then
 * passes both to performDefaultCommonStartup, which adds remote-debugging and explicit startup
 * arguments, the log severity and a cef_cache directory before calling performCommonStartupInDock.
 * performBundleAwareCommonStartup is a parallel entry point that passes the distribution path
 * itself instead of library mappings.
 */
package fleet.plugins.jcef.frontend.distribution

import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.plugins.jcef.dock.JcefApplication
import fleet.plugins.jcef.dock.StartupContext
import fleet.plugins.jcef.dock.performCommonStartupInDock
import fleet.util.logging.KLoggers

private val logger = KLoggers.logger(JcefStartupAdaptor::class)

internal sealed interface JcefStartupAdaptor {
  // The result may be null because the dock startup it ends in returns a nullable application.
  suspend fun performStartup(arguments: Array<String>): JcefApplication?

  companion object {
    fun create(distribution: ProtocolPath, platform: Platform): JcefStartupAdaptor {
      if (logger.isDebugEnabled) {
        logger.debug("Creating startup adaptor for $platform distribution at $distribution")
      }
      // Only macOS, Linux and Windows are handled; any other OS throws IllegalStateException
      // instead of returning an adaptor.
      return when (platform.os) {
        Os.Macos -> MacosJcefStartupAdaptor(distribution)
        Os.Linux -> LinuxJcefStartupAdaptor(distribution)
        Os.Windows -> WindowsJcefStartupAdaptor(distribution)
        else -> throw IllegalStateException("Platform $platform is unsupported")
      }
    }
  }
}

/**
 * The final argument order is caller arguments, then remote-debugging arguments, then explicit
 * startup arguments; the cache directory is the cache path's child cef_cache, joined to a string.
 */
internal suspend fun performDefaultCommonStartup(arguments: Array<String>,
                                                 mappings: Map<String, String>): JcefApplication? =
  (arguments
    + obtainRemoteDebuggingArguments()
    + obtainExplicitStartupArguments())
    .let { actualArguments ->
      StartupContext.Default(actualArguments,
                             obtainLogSeverity(),
                             mappings,
                             obtainCachePath()
                               .resolveChild("cef_cache")
                               .joinToString())
        .also { context ->
          if (logger.isDebugEnabled) {
            logger.debug("Performing startup with $context")
          }
        }
    }
    .let { context ->
      performCommonStartupInDock(context)
    }

/**
 * Unlike the default path, this gives StartupContext.BundleAware the distribution path and the
 * flag true, and passes no library mappings.
 */
suspend fun performBundleAwareCommonStartup(distribution: ProtocolPath,
                                            arguments: Array<String>): JcefApplication? =
  (arguments
    + obtainRemoteDebuggingArguments()
    + obtainExplicitStartupArguments())
    .let { actualArguments ->
      StartupContext.BundleAware(actualArguments,
                                 obtainLogSeverity(),
                                 distribution.joinToString(),
                                 true,
                                 obtainCachePath()
                                   .resolveChild("cef_cache")
                                   .joinToString())
        .also { context ->
          if (logger.isDebugEnabled) {
            logger.debug("Performing startup with $context")
          }
        }
    }
    .let { context ->
      performCommonStartupInDock(context)
    }

/**
 * Each key is kept and its file name is replaced by the full path under the distribution; for
 * example, jcef to libjcef.so becomes jcef to the distribution path joined with libjcef.so.
 */
internal fun makeDistributionMappings(distribution: ProtocolPath, mappings: Map<String, String>): Map<String, String> =
  mappings.mapValues { (_, name) -> distribution.resolveChild(name).joinToString() }

/**
 * A flag is emitted only for each non-null path, always in the order framework, subprocess, main
 * bundle, resources, locales; with no paths the result is an empty array.
 */
internal fun baseStartupArguments(frameworkDirectory: ProtocolPath? = null,
                                  browserSubprocess: ProtocolPath? = null,
                                  mainBundle: ProtocolPath? = null,
                                  resourcesDirectory: ProtocolPath? = null,
                                  localesDirectory: ProtocolPath? = null): Array<String> =
  buildList {
    frameworkDirectory?.let { framework ->
      add("--framework-dir-path=${framework.joinToString()}")
    }
    browserSubprocess?.let { helper ->
      add("--browser-subprocess-path=${helper.joinToString()}")
    }
    mainBundle?.let { bundle ->
      add("--main-bundle-path=${bundle.joinToString()}")
    }
    resourcesDirectory?.let { resources ->
      add("--resources-dir-path=${resources.joinToString()}")
    }
    localesDirectory?.let { locales ->
      add("--locales-dir-path=${locales.joinToString()}")
    }
  }.toTypedArray()
