/*
 * Extracts the run node entity from a notebook and run node pair, dropping the notebook.
 */
package fleet.frontend.debug

import fleet.common.run.api.RunNodeEntity

internal object DebugConsoleViewRegisterDebugConsoleNotebookEntityQueryClosure3x2 : (Pair<NotebookEntity, RunNodeEntity>) -> RunNodeEntity {
  override fun invoke(it: Pair<NotebookEntity, RunNodeEntity>): RunNodeEntity =
    it.second
}
