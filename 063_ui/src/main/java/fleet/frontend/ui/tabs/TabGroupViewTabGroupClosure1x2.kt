/*
 * Renders one tab group, or a clickable placeholder when the group has no active tab. The
 * placeholder's click handler gets the plugin scope, the group and the window layout. Its content
 * is picked by the group's window panel. A drag parent is memoized once and passed to the drop
 * handling of both placeholder variants.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.layout
import fleet.frontend.layout.windowPanel
import fleet.frontend.ui.layout.emptyTabsPlaceholder
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.clickable

internal class TabGroupViewTabGroupClosure1x2(
  private val tabGroup: TabGroupEntity,
  private val window: WindowEntity,
  private val hasSplitSibling: Boolean,
  private val focusRequester: FocusRequester,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    // An active tab of any type is enough to render the full group view.
    if (tabGroup.active != null) {
      context.tabGroupInner(tabGroup)
    }
    else {
      // No active tab: the group shows a clickable placeholder instead
      val pluginScope = context.getCurrent(LocalPluginScope)
      // The window's layout must be a FleetWindowLayoutEntity, or this cast throws before the
      // placeholder is built.
      context.clickable(TabGroupViewTabGroupClosure1x2x1(pluginScope, tabGroup, window.layout() as FleetWindowLayoutEntity)) {
        val windowPanel = tabGroup.windowPanel()
        val currentDragParent = memo(TabGroupViewTabGroupCurrentDragParentClosure1x2x2x1)
        // A null panel fails this test, so it goes to the else branch, where WindowPanel.Main is
        // substituted. The Main placeholder arguments are therefore used only for a group that
        // really resolves to Main.
        if (windowPanel == WindowPanel.Main) {
          emptyTabsPlaceholder(tabGroup, TabGroupViewTabGroupClosure1x2x2x1, hasSplitSibling,
                               TabGroupViewTabGroupClosure1x2x2x2(tabGroup, window, currentDragParent, focusRequester))
        }
        else {
          // This branch covers side panels and groups whose panel could not be resolved.
          emptyTabsPlaceholder(tabGroup, TabGroupViewTabGroupClosure1x2x2x3, hasSplitSibling,
                               TabGroupViewTabGroupClosure1x2x2x4(currentDragParent, tabGroup, windowPanel ?: WindowPanel.Main))
        }
      }
    }
  }
}
