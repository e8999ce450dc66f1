/*
 * Database change that marks the session FINISHED and empties the edit log, but only when no
 * creator is current and every worker has completed. An empty worker list counts as all completed.
 */
package fleet.frontend.editor

import andel.EditLog
import com.jetbrains.rhizomedb.ChangeScope

internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure2x1x1x4(
  private val state: TextSearchStateEntity
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    if (state.searchWorkerCreators.current == null) {
      val allCompleted = state.searchWorkers.all { it.deferred.isCompleted }
      if (allCompleted) {
        changeScope.set(state.searchSession, TextSearchSessionEntity.searchStatusAttr, TextSearchStatus.FINISHED)
        changeScope.set(state, TextSearchStateEntity.editLogAttr, EditLog.empty())
      }
    }
  }
}
