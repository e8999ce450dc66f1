package fleet.frontend.ui.editor

import fleet.frontend.editor.TextSearchStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the search status flow to whether a search is running.
 */
internal class EditorSearchPanelIsSearchingInvokeSuspendInlinedMapClosure1x1(
  private val statuses: Flow<TextSearchStatus>,
) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    statuses.collect { status -> collector.emit(status == TextSearchStatus.IN_PROGRESS) }
  }
}
