/*
 * Renders a tab group's tab strip as a horizontally scrolling row inside a drag-and-drop droppable
 * wrapper. The composable creates a remembered active-tab scroll target. It passes that target,
 * with a style-dependent padding, to a size-change callback on the outer Box. It also hands the
 * target to the scroll content closure, together with a durable scroll state and a remembered
 * holder for the active tab's layout coordinates, so both callbacks share the same state.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ScrollBarPosition
import fleet.compose.theme.components.ScrollTarget
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.ui.db.durableState
import fleet.util.AtomicRef

import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.components.ScrollbarStyle
import elnovia.ui.components.TabsStyle
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollHandlingPolicy
import elnovia.ui.core.thinScrollBarThickness

internal class TabGroupViewScrollableTabsRowClosure1x1(
  private val tabGroup: TabGroupEntity
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.tabsDndDroppableWrapper(tabGroup) { tabsDndState ->
      val activeTabScrollTarget: MutableState<ScrollTarget?> = remember { mutableStateOf(null) }
      // Padding is 0 dp under the old tabs style and 6 dp under any other style; it is used only
      // by the size-change callback.
      val scrollPad: Dp = (if (IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.Old) 0.dp else 6.dp)
      Box(
        modifier = Modifier.onSizeChanged(TabGroupViewScrollableTabsRowClosure1x1x1x1(activeTabScrollTarget, this, scrollPad)),
        propagateMinConstraints = true
      ) {
        // Scroll state is stored durably per tab group, under a name built from the group's eid,
        // so each group has its own scroll offset.
        val durableScrollState = durableState(
          tabGroup,
          "tabGroup scroll state: ${tabGroup.eid}",
          TabGroupViewScrollableTabsRowDurableScrollStateClosure1x1x1x2x1
        )
        val activeTabCoordinatesRef = remember { mutableStateOf(AtomicRef<LayoutCoordinates?>(null)) }
        scroll(
          direction = ScrollDirection.HORIZONTAL,
          scrollHandlingPolicy = ScrollHandlingPolicy.ALWAYS_HORIZONTAL,
          position = when (IslandsLayoutKeys.scrollbarStyleKey.current) {
            // Rectangular scrollbars are placed at the end position and round ones at the start.
            ScrollbarStyle.Rectangular -> ScrollBarPosition.End
            ScrollbarStyle.Round -> ScrollBarPosition.Start
          },
          width = thinScrollBarThickness,
          state = durableScrollState,
          content = TabGroupViewScrollableTabsRowClosure1x1x1x2x1(
            durableScrollState,
            tabGroup,
            tabsDndState,
            activeTabScrollTarget,
            activeTabCoordinatesRef
          )
        )
      }
    }
  }
}
