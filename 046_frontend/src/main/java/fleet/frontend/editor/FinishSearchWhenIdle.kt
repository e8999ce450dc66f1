/*
 * Marks the search finished once every search worker's deferred has completed, then resets the
 * state's edit log to an empty one.
 */
package fleet.frontend.editor

import andel.EditLog
import com.jetbrains.rhizomedb.ChangeScope

internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure2x1x1x4(private val state: TextSearchStateEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // While a worker creator is still set, more workers may follow, so finishing waits.
    if (state.searchWorkerCreators.current != null) return
    state.searchWorkers.all { it.deferred.isCompleted }.takeIf { it }?.let {
      state.searchSession.searchStatus = TextSearchStatus.FINISHED
      scope.set(state, TextSearchStateEntity.editLogAttr, EditLog.empty())
    }
  }
}
