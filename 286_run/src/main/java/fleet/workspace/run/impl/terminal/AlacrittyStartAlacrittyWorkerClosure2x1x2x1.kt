/*
 * Runs redrawTerminal for the held output entity and does not use the passed scope.
 */
package fleet.workspace.run.impl.terminal

import fleet.workspace.run.api.AlacrittyOutputEntity
import kotlinx.coroutines.CoroutineScope

internal class AlacrittyStartAlacrittyWorkerClosure2x1x2x1(
  private val alacritty: AlacrittyOutputEntity,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    redrawTerminal(alacritty)
  }
}
