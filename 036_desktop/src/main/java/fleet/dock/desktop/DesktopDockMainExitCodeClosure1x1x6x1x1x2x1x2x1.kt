/*
 * Suspending function object that builds dock paths from the distribution layout, dock version and
 * logs directory captured at construction, ignoring the coroutine scope it receives.
 */
package fleet.dock.desktop

import fleet.dock.api.DockPaths
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.impl.dockPaths
import kotlinx.coroutines.CoroutineScope
import java.nio.file.Path

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x1(
  private val distributionLayout: FleetDistributionLayout,
  private val dockVersion: String,
  private val logsDirectoryPath: Path,
) : suspend (CoroutineScope) -> DockPaths {

  override suspend fun invoke(scope: CoroutineScope): DockPaths {
    return dockPaths(distributionLayout, dockVersion, logsDirectoryPath)
  }
}
