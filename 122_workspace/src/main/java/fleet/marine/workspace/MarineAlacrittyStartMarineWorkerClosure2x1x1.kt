/*
 * Runs redrawTerminal for the captured marine output when invoked with a coroutine scope.
 */
package fleet.marine.workspace

import kotlinx.coroutines.CoroutineScope

internal class MarineAlacrittyStartMarineWorkerClosure2x1x1(
  private val marine: MarineOutputEntity,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    redrawTerminal(marine)
  }
}
