/*
 * Sets the state's search session status to IN_PROGRESS within the given change scope.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.set

internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x1(private val state: TextSearchStateEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    with(scope) { state.searchSession[TextSearchSessionEntity.searchStatusAttr] = TextSearchStatus.IN_PROGRESS }
  }
}
