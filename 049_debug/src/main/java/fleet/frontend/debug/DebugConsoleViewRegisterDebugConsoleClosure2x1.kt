/*
 * Runs two watchers inside withEntities for the console entity. One makes a debug notebook for
 * each debug session that is not a REPL. The other waits for that notebook to exist, then passes
 * each active debug frame of such a session to onActiveDebugFrameUpdated.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity
import fleet.kernel.launchOnEachEntity
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DebugConsoleViewRegisterDebugConsoleClosure2x1 : suspend (CoroutineScope, DebugConsoleEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, debugConsoleEntity: DebugConsoleEntity) {
    withEntities(debugConsoleEntity) {
      launch {
        launchOnEachEntity(DebugSessionEntity) { debugSession ->
          if (!debugSession.isRepl) {
            // REPL sessions get no notebook, and the notebook is looked up by the session's
            // parent, not the session itself.
            debugConsoleEntity.getOrCreateDebugNotebook(debugSession.parent)
          }
        }
      }
      launch {
        launchOnEachEntity(ActiveDebugFrameEntity) { activeFrame ->
          durable {
            // The second element of viewSessionKey must be a DebugSessionEntity, or this cast
            // throws ClassCastException.
            val debugSession = activeFrame.viewSessionKey.second as DebugSessionEntity
            if (!debugSession.isRepl) {
              // Wait until the session's debug notebook exists before applying the frame update
              val debugNotebook = waitForNotNull { debugSession.parent.findDebugNotebook() }
              onActiveDebugFrameUpdated(
                debugNotebook.notebook,
                activeFrame,
                debugSession
              )
            }
          }
        }
      }
    }
  }
}
