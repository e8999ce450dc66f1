package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollHandlingPolicy
import elnovia.ui.core.boundary
import elnovia.ui.core.reversedScrollState
import elnovia.ui.core.thinScrollBarThickness

internal class ScrollableEditorViewEditorStatusBarClosure1x3(
  private val isNavigationBarEnabled: Boolean,
  private val statusBarData: State<EditorStatusBarData>,
  private val requestEditorFocus: (ClosureContext) -> Unit,
) : (RowScope) -> Unit {
  override fun invoke(statusBarScope: RowScope) {
    // When the navigation bar is disabled nothing is emitted, so the row gets no boundary. The
    // cast assumes the row scope passed in is also a ElnoviaContext; any other scope throws
    // ClassCastException.
    if (isNavigationBarEnabled) (statusBarScope as ElnoviaContext).boundary(closure(statusBarData, requestEditorFocus) {
      val originalState = state(ScrollableEditorViewEditorStatusBarOriginalStateClosure1x3x1x1)
      scroll(
        direction = ScrollDirection.HORIZONTAL,
        scrollHandlingPolicy = ScrollHandlingPolicy.ALWAYS_HORIZONTAL,
        scrollBarThickness = thinScrollBarThickness,
        scrollState = reversedScrollState(originalState, false, true),
        modifier = with(statusBarScope) { Modifier.weight(1f, fill = false) },
        content = closure(statusBarData, requestEditorFocus) {
          NavigationBar(statusBarData, requestEditorFocus)
        }
      )
    })
  }
}
