/*
 * Waits for the deferred shell environment and returns its proxy map, or an empty map when proxy
 * is null, so callers never receive null.
 */
package fleet.dock.desktop

import fleet.dock.impl.ShellEnv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x1(
  private val env: Deferred<ShellEnv>,
) : suspend (CoroutineScope) -> Map<String, String> {
  override suspend fun invoke(scope: CoroutineScope): Map<String, String> {
    return env.await().proxy ?: emptyMap()
  }
}
