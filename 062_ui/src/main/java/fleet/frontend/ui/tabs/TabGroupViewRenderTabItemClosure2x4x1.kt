/*
 * Renders one tab item wrapped in a menu built from the action collector and tab group. Layout
 * coordinates captured by a positioning callback are shared with the scroll anchor through one
 * remembered reference. While the item is hovered and its close button is always shown, that
 * reference becomes the scroll anchor.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.DpOffset
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.withMenu
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.util.AtomicRef
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.core.ScrollAnchor
import elnovia.ui.core.localScrollPreserverAnchor
import elnovia.ui.withModifier

internal class TabGroupViewRenderTabItemClosure2x4x1(private val actionContextCollector: ActionContextCollector, private val tabGroup: TabGroupEntity, private val tab: TabEntity, private val alwaysShowCloseButton: Boolean, private val isHoveredState: State<Boolean>) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override operator fun invoke(withModifier: ElnoviaContext) {
    withModifier.withMenu(TabGroupViewRenderTabItemClosure2x4x1x1(actionContextCollector, tabGroup)) {
      // Remembered so the positioning callback and the anchor share one holder across
      // recompositions; it stays null until the first layout pass.
      val tabItemPositionReporter: AtomicRef<LayoutCoordinates?> = remember {
        AtomicRef<LayoutCoordinates?>(null)
      }
      // The globally-positioned callback gets the same reference, so the anchor sees later layout
      // updates.
      this.withModifier(Modifier.onGloballyPositioned(TabGroupViewRenderTabItemClosure2x4x1x2x1(tabItemPositionReporter)),
                        TabGroupViewRenderTabItemClosure2x4x1x2x2(tab, alwaysShowCloseButton, tabGroup, isHoveredState))
      // While hovered with a visible close button, anchor the scroll position to this tab
      if (isHoveredState.value) {
        if (alwaysShowCloseButton) {
          // The anchor keeps the reference, not a copied position; if no anchor holder is
          // provided, the safe call skips this.
          getCurrent<AtomicRef<ScrollAnchor?>?>(localScrollPreserverAnchor)?.set(ScrollAnchor(eid = tab.eid, offset = DpOffset.Zero, coordinates = tabItemPositionReporter, sizeDependant = null))
        }
      }
    }
  }

}
