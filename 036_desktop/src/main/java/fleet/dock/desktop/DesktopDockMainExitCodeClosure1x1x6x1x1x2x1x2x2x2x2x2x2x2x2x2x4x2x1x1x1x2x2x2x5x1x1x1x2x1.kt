/*
 * Waits for local storage to be created, opens the trusted-plugins state under
 * trustedPluginsStateKey through withState, and passes that state to cc. It returns the Consumed
 * that withState returns.
 */
package fleet.dock.desktop

import fleet.dock.api.LocalStorageState
import fleet.dock.connectors.trustedPluginsStateKey
import fleet.dock.connectors.withState
import fleet.util.async.Consumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x1(
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
) : suspend (CoroutineScope, suspend (LocalStorageState) -> Consumed) -> Consumed {
  override suspend fun invoke(scope: CoroutineScope, cc: suspend (state: LocalStorageState) -> Consumed): Consumed {
    // If local storage creation failed, await rethrows and cc is never called.
    return withState(localStorage = localStorageCreationResult.await().localStorage, stateKey = trustedPluginsStateKey) { state ->
      cc(state)
    }
  }
}
