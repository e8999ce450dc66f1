package fleet.plugins.dotnet.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Private logger holder, reachable only from this file.
 */
internal object DotnetBackendLauncher {
  val logger: KLogger = KLoggers.logger(DotnetBackendLauncher::class)
}
