/*
 * Lays out a tab group's tight tab row in a box that knows its constraints. The row is wrapped in
 * a horizontal scroll area with a thin scroll bar. The drag state, the active-tab scroll target
 * and the box's constraints go to TightTabsRowContent.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.ScrollTarget
import fleet.frontend.layout.TabGroupEntity
import kotlin.Unit
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollHandlingPolicy
import elnovia.ui.core.thinScrollBarThickness

internal class TabGroupViewTightTabsRowClosure1x1x1x1x3(
  private val tabGroup: TabGroupEntity,
  private val tabsDndState: TabsDndState,
  private val activeTabScrollTarget: MutableState<ScrollTarget?>
) : (BoxWithConstraintsScope) -> Unit {
  override fun invoke(receiver: BoxWithConstraintsScope) {
    // Taken from the outer box scope and captured by the scroll content lambda below, which runs
    // inside the scroll call.
    val tabsConstraints = receiver.constraints
    receiver.scroll(
      direction = ScrollDirection.HORIZONTAL,
      scrollHandlingPolicy = ScrollHandlingPolicy.ALWAYS_HORIZONTAL,
      scrollThickness = thinScrollBarThickness
    ) {
      // activeTabScrollTarget is the same MutableState object the caller holds, so a change made
      // on either side is seen by the other.
      TightTabsRowContent(tabGroup, tabsDndState, activeTabScrollTarget, tabsConstraints)
    }
  }
}
