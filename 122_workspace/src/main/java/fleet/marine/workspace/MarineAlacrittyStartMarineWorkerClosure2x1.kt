/*
 * Starts two coroutines in a caller-supplied scope for one marine output entity, then returns
 * without waiting for either.
 */
package fleet.marine.workspace

import fleet.workspace.run.impl.terminal.resizeAlacrittyTerminal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MarineAlacrittyStartMarineWorkerClosure2x1(
  private val marine: MarineOutputEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    scope.launch(block = MarineAlacrittyStartMarineWorkerClosure2x1x1(marine))
    // Launched as a sibling, so it runs alongside the worker rather than after it.
    scope.launch { resizeAlacrittyTerminal(marine) }
  }
}
