/*
 * Adapts a deferred DockPaths into a suspend function that waits for the paths, opens a keychain
 * through withKeychain and hands it to the caller's block, returning that block's Consumed result.
 */
package fleet.dock.desktop

import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.connectors.DockPathKeys
import fleet.dock.desktop.os.withKeychain
import fleet.util.async.Consumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// Runs the given call against the keychain stored under the dock's config path.
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x1(
  private val dockPaths: Deferred<DockPaths>,
) : suspend (CoroutineScope, suspend (KeychainApi) -> Consumed) -> Consumed {
  /**
   * requireNotNull throws IllegalArgumentException when getPath returns null for configPath, so
   * withKeychain is only reached with a real path.
   */
  override suspend fun invoke(scope: CoroutineScope, cc: suspend (KeychainApi) -> Consumed): Consumed =
    withKeychain(requireNotNull(dockPaths.await().getPath(DockPathKeys.configPath))) { keychain ->
      cc(keychain)
    }
}
