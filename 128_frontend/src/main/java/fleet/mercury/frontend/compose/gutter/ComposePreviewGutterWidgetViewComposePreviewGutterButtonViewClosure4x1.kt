/*
 * Pointer handler for the gutter button that either opens a popup or opens a preview directly,
 * depending on how many platforms the widget's info currently selects.
 */
package fleet.mercury.frontend.compose.gutter

import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class ComposePreviewGutterWidgetViewComposePreviewGutterButtonViewClosure4x1(
  private val gutterWidget: ComposePreviewGutterWidget,
  private val uiPopupElementsState: StateCell<List<ComposePreviewRunningPlatform>?>,
  private val scope: CoroutineScope,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(clickable: HandlerScope, it: PointerInputChange) {
    // Read once, so every branch sees the same list.
    val selection = gutterWidget.info.platforms.selection()
    // Two or more platforms go into the popup state, exactly one opens its preview in a coroutine,
    // and an empty selection does nothing.
    when {
      selection.size > 1 -> uiPopupElementsState.update { selection }
      selection.isNotEmpty() -> scope.launch {
        gutterWidget.openComposePreviewView(selection.first())
      }
      else -> Unit
    }
  }
}
