/*
 * Lays out the tight tab row inside a horizontal scroll container with a thin scrollbar, and
 * forwards the tab group, drag-and-drop state and active-tab scroll target to TightTabsRowContent.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.ScrollTarget
import fleet.frontend.layout.TabGroupEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollHandlingPolicy
import elnovia.ui.core.thinScrollBarThickness

internal class TabGroupViewTightTabsRowClosure1x1x1x1x3(
  private val tabGroup: TabGroupEntity,
  private val tabsDndState: TabsDndState,
  private val activeTabScrollTarget: MutableState<ScrollTarget>,
) : @Composable (BoxWithConstraintsScope) -> Unit {
  @Composable
  override fun invoke(boxWithConstraints: BoxWithConstraintsScope) {
    // The outer box's constraints are captured here and passed to the row content, which runs
    // inside the scroll lambda.
    val tabsConstraints = boxWithConstraints.constraints
    (boxWithConstraints as ElnoviaContext).scroll(direction = ScrollDirection.HORIZONTAL,
           scrollHandlingPolicy = ScrollHandlingPolicy.ALWAYS_HORIZONTAL,
           thickness = thinScrollBarThickness) {
      TightTabsRowContent(tabGroup, tabsDndState, activeTabScrollTarget, tabsConstraints)
    }
  }
}
