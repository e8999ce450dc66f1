/*
 * Shows the navigation bar in the status bar row, but only when the flag given at construction is
 * set. The bar sits in a thin horizontal scroll area whose position comes from Elnovia state
 * wrapped by reversedScrollState, and it takes leftover row width without filling it.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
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
) : @Composable (RowScope) -> Unit {
  /**
   * The row scope must also be an ElnoviaContext, because invoke casts it and would throw
   * ClassCastException otherwise.
   */
  @Composable
  override fun invoke(statusBar: RowScope) {
    if (isNavigationBarEnabled) {
      (statusBar as ElnoviaContext).boundary {
        // Scroll position is kept in Elnovia state so it survives recomposition of this boundary.
        val originalState = state(ScrollableEditorViewEditorStatusBarOriginalStateClosure1x3x1x1)
        scroll(
          direction = ScrollDirection.HORIZONTAL,
          scrollHandlingPolicy = ScrollHandlingPolicy.ALWAYS_HORIZONTAL,
          scrollbarThickness = thinScrollBarThickness,
          scrollState = reversedScrollState(originalState, false, true),
          // Takes the remaining width of the status bar row without filling it
          modifier = with(statusBar) { Modifier.weight(1f, false) },
        ) {
          // The enabled flag stays fixed for this instance, while statusBarData is handed on as a
          // State for NavigationBar to read.
          NavigationBar(statusBarData, requestEditorFocus)
        }
      }
    }
  }
}
