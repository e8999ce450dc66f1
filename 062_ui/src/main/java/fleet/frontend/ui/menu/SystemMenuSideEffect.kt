package fleet.frontend.ui.menu

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.MutableStateFlow
import elnovia.ui.core.FocusNode
import elnovia.windowManagement.api.Window

/** Publishes the current event receiver and the open windows, after each composition, for the menu to be rebuilt. */
internal fun systemMenuSideEffect(
  menuDataFlow: MutableStateFlow<MenuData>,
  windows: List<Window>,
  currentEventReceiver: State<FocusNode>,
): () -> Unit = {
  menuDataFlow.value = MenuData(currentEventReceiver.value, windows)
}
