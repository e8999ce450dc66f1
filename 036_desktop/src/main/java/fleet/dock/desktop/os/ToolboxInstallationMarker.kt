/*
 * Creates an empty marker file in the distribution to record that Fleet was installed via Toolbox,
 * at the location given by getInstalledViaToolboxPath.
 */
package fleet.dock.desktop.os

import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.impl.getInstalledViaToolboxPath
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files

object ToolboxInstallationMarker {
  private val log: KLogger = KLoggers.logger(ToolboxInstallationMarker::class)

  fun mark(layout: FleetDistributionLayout) {
    val f = checkNotNull(getInstalledViaToolboxPath(layout)) {
      "failed to resolve 'installed by Toolbox' marker file location, cannot successfully complete the installation of Fleet"
    }

    // An existing marker is caught and logged, so repeated calls succeed; other IO errors
    // propagate to the caller.
    try {
      Files.createFile(f)
      log.info("$f added to the distribution directory, marking that installation of Fleet as installed via Toolbox")
    } catch (e: FileAlreadyExistsException) {
      log.info("$f already present in the distribution")
    }
  }
}
