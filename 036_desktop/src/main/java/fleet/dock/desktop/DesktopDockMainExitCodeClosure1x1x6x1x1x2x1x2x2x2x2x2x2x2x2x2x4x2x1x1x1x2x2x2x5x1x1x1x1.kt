/*
 * Builds a suspending step that waits for local storage, dock metadata and dock paths to be ready,
 * then calls supervisorShipApiContext with them, the ship scope deferred and the auto-update
 * preference. The caller's continuation cc is wrapped in the next closure class and passed as the
 * body. The Consumed returned is whatever supervisorShipApiContext yields.
 */
package fleet.dock.desktop

import fleet.dock.api.DockPaths
import fleet.dock.api.ShipScope
import fleet.dock.metadata.DockMetadata
import fleet.preferences.shipAutoUpdateEnabled
import fleet.util.async.Consumed
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlin.coroutines.CoroutineContext

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x1(
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val dockPaths: Deferred<DockPaths>,
) : suspend (CoroutineScope, suspend (CoroutineContext) -> Consumed) -> Consumed {
  override suspend fun invoke(scope: CoroutineScope, cc: suspend (CoroutineContext) -> Consumed): Consumed {
    // Kotlin evaluates arguments left to right, so the awaits suspend in order: storage, then
    // metadata, then paths. If any of them failed, await rethrows here and
    // supervisorShipApiContext is never entered.
    return supervisorShipApiContext(
      shipScopeDeferred = shipScopeDeferred,
      localStorage = localStorageCreationResult.await().localStorage,
      dockApiVersion = dockMetadata.await().apiVersion,
      dockPaths = dockPaths.await(),
      shipAutoUpdateEnabled = shipAutoUpdateEnabled,
      body = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x1x1(cc)
    )
  }
}
