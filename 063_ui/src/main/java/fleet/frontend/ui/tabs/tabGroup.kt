package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.window
import elnovia.ElnoviaContext

/** Renders one tab group of a window: its tabs when one is active, otherwise the empty placeholder. */
@Composable
fun ElnoviaContext.tabGroup(tabGroup: TabGroupEntity) {
  val window = tabGroup.window() ?: return
  val hasSplitSibling = (tabGroup.parent as? SplitPanelEntity)?.children?.any { it != tabGroup } == true
  val focusRequester = remember(tabGroup) { FocusRequester() }
  TabGroupViewTabGroupClosure1x2(tabGroup, window, hasSplitSibling, focusRequester)(this)
}
