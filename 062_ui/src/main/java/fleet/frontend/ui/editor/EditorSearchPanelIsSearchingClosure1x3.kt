package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class EditorSearchPanelIsSearchingClosure1x3(
  private val isSearching: MutableState<Boolean>,
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    isSearching.value = value
  }
}
