/*
 * Connects an active debug frame to its Python console. Frames of non-REPL sessions are ignored.
 * The console is found through a notebook id built from the session parent's eid, and the frame is
 * passed to onActiveDebugFrameUpdated with that console's notebook. If no console is found, a
 * warning is logged.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.frontend.debug.ActiveDebugFrameEntity
import fleet.frontend.debug.onActiveDebugFrameUpdated
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class PythonReplViewRegisterPythonReplClosure3x1 : suspend (CoroutineScope, ActiveDebugFrameEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, activeFrame: ActiveDebugFrameEntity) {
    durable {
      val debugSession = activeFrame.viewSessionKey.second
      if (!debugSession.isRepl) return@durable
      val runNodeEntity = debugSession.parent
      val notebookId = PythonConsoleNotebookId(runNodeEntity.eid)
      // The console entity may appear a bit later than the debug frame
      val debugConsole = waitForNotNullWithTimeoutOrNull(5000L) {
        // When the run node no longer exists, the lookup is skipped and null is returned, so a
        // deleted parent never yields a console.
        if (runNodeEntity.exists()) {
          PythonConsoleEntity.notebookIdAttr.entity(notebookId)
        } else {
          null
        }
      }

      val notebook = debugConsole?.notebook
      if (notebook != null) {
        onActiveDebugFrameUpdated(notebook, activeFrame, debugSession)
      } else {
        logger.warn { "Could not get PythonConsoleEntity by ActiveDebugFrameEntity with NotebookId $notebookId" }
      }
    }
  }

}
