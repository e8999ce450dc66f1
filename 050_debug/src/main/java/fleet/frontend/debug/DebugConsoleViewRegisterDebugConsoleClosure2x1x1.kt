/*
 * Runs two concurrent watchers, and coroutineScope suspends until both finish. The first makes
 * sure each non-REPL debug session's parent has a debug notebook. The second reacts to active
 * debug frames by waiting for that notebook and then forwarding the frame.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity
import fleet.kernel.launchOnEachEntity
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class DebugConsoleViewRegisterDebugConsoleClosure2x1x1(private val debugConsoleEntity: DebugConsoleEntity) :
  suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    coroutineScope {
      launch {
        launchOnEachEntity(DebugSessionEntity) {
          if (!it.isRepl())
            debugConsoleEntity.getOrCreateDebugNotebook(it.parent)
        }
      }
      launch {
        launchOnEachEntity(ActiveDebugFrameEntity::class) { activeFrame ->
          val debugSessionEntity = activeFrame.key.second as DebugSessionEntity
          if (!debugSessionEntity.isRepl()) {
            val runNodeEntity = debugSessionEntity.parent
            // Suspends until the notebook created by the first watcher can be found, which covers
            // frames that appear before the notebook exists.
            val debugNotebook = waitForNotNull { runNodeEntity.findDebugNotebook() }
            onActiveDebugFrameUpdated(debugNotebook, activeFrame, debugSessionEntity)
          }
        }
      }
    }
  }
}
