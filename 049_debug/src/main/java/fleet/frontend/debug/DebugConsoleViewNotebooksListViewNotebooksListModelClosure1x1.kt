/*
 * A suspending action that passes the captured run node to selectProcessInDebugView and never uses
 * the coroutine scope it receives.
 */
package fleet.frontend.debug

import fleet.common.run.api.RunNodeEntity
import kotlinx.coroutines.CoroutineScope

internal class DebugConsoleViewNotebooksListViewNotebooksListModelClosure1x1(
  private val runNodeEntity: RunNodeEntity,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    selectProcessInDebugView(runNodeEntity)
  }
}
