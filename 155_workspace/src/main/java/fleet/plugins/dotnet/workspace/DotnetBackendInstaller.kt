package fleet.plugins.dotnet.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object DotnetBackendInstaller {

  val logger: KLogger = KLoggers.logger(DotnetBackendInstaller::class)

  /**
   * File name looked up when checking an installed backend's manifest.
   */
  const val ManifestName: String = "JetBrains.Manifest.txt"

}
