/*
 * Suspending function object that reads dock metadata from the distribution layout captured at
 * construction; the coroutine scope argument is ignored.
 */
package fleet.dock.desktop

import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.impl.readDockMetadata
import fleet.dock.metadata.DockMetadata
import kotlinx.coroutines.CoroutineScope

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x1(
  private val distributionLayout: FleetDistributionLayout,
) : suspend (CoroutineScope) -> DockMetadata {

  override suspend fun invoke(scope: CoroutineScope): DockMetadata {
    return distributionLayout.readDockMetadata()
  }
}
