/*
 * Suspending function object that waits for dock paths from a deferred, then creates local storage
 * from them and returns the creation result.
 */
package fleet.dock.desktop

import fleet.dock.api.DockPaths
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x1(
  private val dockPaths: Deferred<DockPaths>,
) : suspend (CoroutineScope) -> LocalStorageCreationResult {

  override suspend fun invoke(scope: CoroutineScope): LocalStorageCreationResult {
    return createLocalStorage(dockPaths.await())
  }
}
