/*
 * Builds the content of a tab group's tab row: the tabs themselves, an optional sticky add button
 * over them, and a trailing spacer. The spacer either fills the remaining row width by weight or
 * takes an animated fixed width. That width comes from the durable scroll state, and only when the
 * close button is always shown, all tabs fit and the new tabs style is active. All state comes in
 * through constructor parameters and is read during composition.
 */
package fleet.frontend.ui.tabs

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ScrollTarget
import fleet.compose.theme.components.modifiers.clickable
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import fleet.util.AtomicRef
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.TabsStyle
import elnovia.ui.core.ScrollState

internal class TabGroupViewScrollableTabsRowClosure1x1x1x2x1x1x2(
  private val tabGroup: TabGroupEntity,
  private val tabsDndState: TabsDndState,
  private val alwaysShowCloseButton: MutableState<Boolean>,
  private val isHovered: State<Boolean>,
  private val activeTabScrollTarget: MutableState<ScrollTarget?>,
  private val activeTabCoordinatesRef: MutableState<AtomicRef<LayoutCoordinates?>>,
  private val durableScrollState: StateCell<ScrollState>,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    with(row) {
      // Passing min constraints through lets the sticky button, sized with matchParentSize,
      // overlay exactly the area of the tabs row.
      Box(propagateMinConstraints = true) {
        Row(
          content = TabGroupViewScrollableTabsRowClosure1x1x1x2x1x1x2x1x1(
            tabGroup,
            tabsDndState,
            alwaysShowCloseButton,
            isHovered,
            activeTabScrollTarget,
            activeTabCoordinatesRef,
          ),
        )
        // The sticky add button is left out entirely under the old tabs style, even when
        // showAddToolButton allows it.
        if (showAddToolButton(tabGroup) && IslandsLayoutKeys.tabsStyleKey.current != TabsStyle.Old) {
          StickyButton(Modifier.matchParentSize(), TabGroupViewScrollableTabsRowClosure1x1x1x2x1x1x2x1x2(tabGroup))
        }
      }
      // The scroll area is expanded only while all tabs fit without scrolling
      val expandScrollArea =
        alwaysShowCloseButton.value &&
          remember(alwaysShowCloseButton.value) {
            // The fit check sits in a remember keyed on alwaysShowCloseButton, so later
            // scroll-size changes alone do not rerun it.
            val scrollState = read(durableScrollState)
            // If either size is still unknown, the tabs are treated as not fitting. For example,
            // content width 300 and scroll width 400 gives true.
            if (scrollState.contentSize != null && scrollState.scrollSize != null) {
              scrollState.contentSize!!.width <= scrollState.scrollSize!!.width
            } else {
              false
            }
          }
      val extraGapWidthTargetValue =
        if (expandScrollArea && IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.New) {
          memo(TabGroupViewScrollableTabsRowExtraGapWidthTargetValueClosure1x1x1x2x1x1x2x1(durableScrollState))
        } else {
          0.dp
        }
      // When expanded, a zero duration makes the gap jump straight to its target. Otherwise it
      // animates linearly over 800 ms after a 30 ms delay.
      val duration = if (expandScrollArea) 0 else 800
      val extraGapWidth =
        animateDpAsState(
          extraGapWidthTargetValue,
          tween(duration, 30, LinearEasing),
        ).value
      Spacer(
        (if (extraGapWidth > 0.dp) Modifier.width(extraGapWidth) else Modifier.weight(1f))
          .fillMaxHeight()
          .let { modifier ->
            if (tabGroup.isInPanel(WindowPanel.Main)) {
              // Clicks on the spacer are handled only for tab groups in the main window panel.
              modifier.clickable(action = TabGroupViewScrollableTabsRowClosure1x1x1x2x1x1x2x3x1)
            } else {
              modifier
            }
          },
      )
    }
  }
}
