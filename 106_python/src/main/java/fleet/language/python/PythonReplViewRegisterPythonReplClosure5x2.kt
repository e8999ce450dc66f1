package fleet.language.python

import fleet.common.run.api.RunNodeEntity
import fleet.frontend.debug.selectProcessInDebugView

/**
 * When a REPL view gains focus (its focus counter is set), selects the REPL's process in the debug
 * view; a console without a view or without a run node is skipped.
 */
internal class PythonReplViewRegisterPythonReplClosure5x2 : suspend (Pair<Long?, RunNodeEntity?>) -> Unit {
  override suspend fun invoke(focusAndRunNode: Pair<Long?, RunNodeEntity?>) {
    val (focusCounter, runNodeEntity) = focusAndRunNode
    if (focusCounter != null && runNodeEntity != null) {
      selectProcessInDebugView(runNodeEntity)
    }
  }
}
