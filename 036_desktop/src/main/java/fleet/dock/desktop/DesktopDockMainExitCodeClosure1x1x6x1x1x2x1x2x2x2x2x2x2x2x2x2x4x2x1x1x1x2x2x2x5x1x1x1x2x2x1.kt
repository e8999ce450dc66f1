/*
 * Follows the same pattern for the theme: waits for local storage, gets its SelectedThemeState
 * through withSelectedThemeState, and passes it to cc.
 */
package fleet.dock.desktop

import fleet.dock.api.SelectedThemeState
import fleet.util.async.Consumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x1(
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
) : suspend (CoroutineScope, suspend (SelectedThemeState) -> Consumed) -> Consumed {
  override suspend fun invoke(scope: CoroutineScope, cc: suspend (selectedThemeState: SelectedThemeState) -> Consumed): Consumed {
    // The lambda only forwards the state, so withSelectedThemeState decides when cc runs.
    return withSelectedThemeState(localStorage = localStorageCreationResult.await().localStorage) { state ->
      cc(state)
    }
  }
}
