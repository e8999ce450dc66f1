/*
 * Pairs a notebook entity with its run node entity, or returns null when the notebook has no run
 * node entity.
 */
package fleet.frontend.debug

import fleet.common.run.api.RunNodeEntity

internal object DebugConsoleViewRegisterDebugConsoleNotebookEntityQueryClosure3x1 : (NotebookEntity) -> Pair<NotebookEntity, RunNodeEntity>? {
  override fun invoke(notebookEntity: NotebookEntity): Pair<NotebookEntity, RunNodeEntity>? =
    notebookEntity.runNodeEntity?.let { runNodeEntity ->
      notebookEntity to runNodeEntity
    }
}
