/*
 * Returns all DebugConsoleNotebookEntity values sorted ascending by notebookId.title; sortedBy is
 * stable, so equal titles keep their retrieval order.
 */
package fleet.frontend.debug

import elnovia.ElnoviaContext

internal object DebugConsoleViewRenderDebugConsoleViewDebugNotebooksClosure : ((ElnoviaContext) -> List<DebugConsoleNotebookEntity>) {
  override fun invoke(context: ElnoviaContext): List<DebugConsoleNotebookEntity> =
    DebugConsoleNotebookEntity.all().sortedBy { it.notebookId.title }
}
