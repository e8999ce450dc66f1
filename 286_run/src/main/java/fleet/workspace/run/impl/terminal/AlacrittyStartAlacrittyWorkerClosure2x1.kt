package fleet.workspace.run.impl.terminal

import fleet.workspace.run.api.AlacrittyOutputEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * One run of the worker for a terminal: resizing and clearing follow the terminal's owner while the
 * screen is redrawn; once the updates are exhausted the other two jobs are stopped.
 */
internal class AlacrittyStartAlacrittyWorkerClosure2x1(
  private val alacritty: AlacrittyOutputEntity,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    coroutineScope {
      val resize = launch { resizeAlacrittyTerminal(alacritty) }
      val clear = launch { clearTerminal(alacritty) }
      AlacrittyStartAlacrittyWorkerClosure2x1x2x1(alacritty).invoke(this)
      resize.cancel()
      clear.cancel()
    }
  }
}
