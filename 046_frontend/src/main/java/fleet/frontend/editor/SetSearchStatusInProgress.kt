package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope

/**
 * Marks the session as searching again; whatever ends it is expected to set a later status.
 */
internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x1(private val state: TextSearchStateEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    state.searchSession.searchStatus = TextSearchStatus.IN_PROGRESS
  }
}
