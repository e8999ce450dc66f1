/*
 * Reads local settings as a string-to-string map, using dock paths supplied by a separate deferred
 * computation.
 */
package fleet.dock.desktop

import fleet.dock.api.DockPaths
import fleet.dock.connectors.readLocalSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x1(
  private val dockPaths: Deferred<DockPaths>,
) : suspend (CoroutineScope) -> Map<String, String> {

  override suspend fun invoke(scope: CoroutineScope): Map<String, String> {
    // Suspends until the paths are ready; if that deferred failed, await rethrows its exception
    // here.
    return readLocalSettings(dockPaths.await())
  }
}
