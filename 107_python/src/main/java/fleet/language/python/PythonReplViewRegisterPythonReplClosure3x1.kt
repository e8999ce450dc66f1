/*
 * Forwards an active debug frame update to the Python console of the REPL session that owns the
 * frame, logging a warning if that console cannot be found.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne
import fleet.frontend.debug.ActiveDebugFrameEntity
import fleet.frontend.debug.onActiveDebugFrameUpdated
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import kotlinx.coroutines.CoroutineScope

internal class PythonReplViewRegisterPythonReplClosure3x1 : suspend (CoroutineScope, ActiveDebugFrameEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, activeDebugFrameEntity: ActiveDebugFrameEntity) {
    val debugSessionEntity = activeDebugFrameEntity.key.second
    // Frames from debug sessions that are not REPLs are ignored.
    if (!debugSessionEntity.isRepl) return

    val runNodeEntity = debugSessionEntity.parent

    // Matches the notebook id a console gets when linked to its run node, since both are built
    // from the run node's entity id.
    val notebookId = PythonConsoleNotebookId(runNodeEntity.eid)
    // The console entity for this run node may not exist yet, so wait for it to appear
    val debugConsole = waitForNotNullWithTimeoutOrNull(5000L) {
      runNodeEntity.takeIf { it.exists() }?.let { lookupOne(PythonConsoleEntity::notebookId, notebookId) }
    }
    if (debugConsole != null) {
      debugConsole.onActiveDebugFrameUpdated(activeDebugFrameEntity, debugSessionEntity)
    }
    else {
      logger.warn { "Could not get PythonConsoleEntity by ActiveDebugFrameEntity with NotebookId $notebookId" }
    }
  }
}
