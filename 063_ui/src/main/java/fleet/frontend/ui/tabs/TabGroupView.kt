package fleet.frontend.ui.tabs

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.foundation.focusData
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.withMenu
import fleet.compose.theme.components.modifiers.clickable
import fleet.frontend.localPluginScope
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.tabs
import fleet.frontend.ui.editor.distractionFreeModeEnabled
import fleet.frontend.ui.layout.window.DraggedTabEntityKey
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.util.AtomicRef
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.LocalDnD
import elnovia.ui.components.dndDraggable
import elnovia.ui.components.dndDroppable

/** A tab group: the row of its tab headers in tab order above the active tab's content. */
@Composable
fun ElnoviaContext.tabGroupView(tabGroup: TabGroupEntity, modifier: Modifier = Modifier) {
  val activeTab = tabGroup.active
  val pluginScope = localPluginScope.current
  val window = LocalWindowEntity.current
  Column(modifier) {
    // One row of headers, scrolled when they outgrow it: each header takes its own width, so a header that fills what it
    // is given (a run tab's) leaves room for the tabs after it. None in distraction-free mode or while editor tabs are
    // not shown, when the group's focus binding gives its content the focus (TabGroupViewTabGroupInnerFocusBindingClosure1x1).
    // The tabs are read here: the row may compose again alone (the group's focus binding selects anew) with a later db,
    // where a tab that the whole view read before is closed.
    if (!distractionFreeModeEnabled() && querySettingsKey(EditorSettingsKeys.showTabs)) {
      Row(Modifier.focusBindingGroup(TabGroupViewFocus.Header).horizontalScroll(rememberScrollState())) {
        // A header is dragged to another place of the row, or into another split (the split panel's droppable), by the
        // first commit's drag handlers: dropped on a header, the tab goes before or after it by the pointer's half.
        val dndRootState = getCurrent(LocalDnD)
        val tabsDndState = TabsDndState(state(TabGroupViewTabsDndDroppableWrapperDropGapIndexStateClosure), state(TabGroupViewTabsDndDroppableWrapperNewTabToInsertClosure), remember { AtomicRef(false) })
        val tabs = tabGroup.tabs
        tabs.forEachIndexed { index, tab ->
          // A click on a header shows its tab; a right click opens the tab's menu (its tab actions, for this tab).
          dndDroppable(onDrop = TabGroupViewTabsDndDroppableWrapperClosure2x3(tabsDndState.dropGapIndexState, tabsDndState.newTabToInsert, pluginScope, tabsDndState.dropped, tabGroup),
                       onDragMove = { _, position, size -> tabsDndState.dropGapIndexState.update(TabGroupViewDndTabClosure1x1x2x1(position.x < size.width / 2, index == tabs.lastIndex, index)) },
                       key = DraggedTabEntityKey, highlight = false) {
          dndDraggable(data = BoundedOpenMap.empty<DnDRoot, Any?>().assoc(DraggedTabEntityKey, tab), onDragStart = TabGroupViewDndTabClosure1x2x1(tabsDndState, tab, pluginScope, dndRootState),
                       onFinishOutsideOfDroppable = TabGroupViewDndTabClosure1x2x2(tabsDndState, pluginScope, tab, tabGroup, index)) {
          Box(Modifier.focusData { put(FleetDataKeys.tabEntity, tab); put(FleetDataKeys.tabGroupEntity, tabGroup) }
                .clickable(onClick = TabGroupViewRenderTabItemClosure2x2(pluginScope, tab, window))) {
            val collector = remember(tab) { ActionContextCollector() }
            withMenu(TabGroupViewRenderTabItemClosure2x4x1x1(collector, tabGroup)) { context ->
              Box(Modifier.actionContextCollector(collector)) {
                context.renderTabEntityHeader(tab, tab.state(hovered = false, dragged = false, alwaysShowCloseButton = false), isPreview = tabGroup.preview == tab)
              }
            }
          }
          }
          }
        }
      }
    }
    if (activeTab != null) {
      // The tab actions (close the tab, next tab, ...) find the active tab and its group in the focus data, and the actions of its content
      // (a run tab's Rerun, ...) the data of its view's action context.
      // The content's place is made anew for each active tab: the view of a tab that becomes active in the focused group
      // (a second terminal) asks for the focus as it comes, which the view of the tab it replaces takes away as it leaves.
      key(activeTab) {
        Box(Modifier.fillMaxSize().focusBindingGroup(TabGroupViewFocus.Content).focusData { if (activeTab is TabEntity) put(FleetDataKeys.tabEntity, activeTab); put(FleetDataKeys.tabGroupEntity, tabGroup); TabGroupViewTabGroupViewClosure2x3(activeTab)(this) }) {
          TabGroupViewTabGroupViewClosure2x4(activeTab)(this@tabGroupView)
        }
      }
    }
  }
}
