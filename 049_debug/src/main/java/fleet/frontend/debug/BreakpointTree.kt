package fleet.frontend.debug

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.treeView
import fleet.common.debug.DebugBreakpointEntity
import fleet.compose.foundation.focusData
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.lastFocusedWindow

/**
 * The tree of one group of the breakpoints view: one row per breakpoint of [debugBreakpointEntities], line breakpoints by file and line, the
 * others by type and title, under a row titled [rootNodeItem] when [showRoot] is set and the title is
 * not null (the group header above names the group otherwise). Selecting a row opens its line as a preview, confirming opens it with
 * focus; the selected breakpoints are the focus data of the tree.
 */
@Composable
internal fun ColumnScope.BreakpointTree(
  rootNodeItem: String?,
  debugBreakpointEntities: List<DebugBreakpointEntity>,
  view: BreakpointsTabEntity,
  modifier: Modifier = Modifier,
  showRoot: Boolean = false,
) {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  val pluginScope = LocalPluginScope.current
  val window = lastFocusedWindow()
  val treeItems: List<TreeItem<DebugBreakpointEntity>> = debugBreakpointEntities
    .mapNotNull { entity -> entity.debugBreakpoint.unwrap()?.let { it to entity } }
    .sortedWith(compareBy(BreakpointsViewBreakpointTreeTreeItemsClosure3, BreakpointsViewBreakpointTreeTreeItemsClosure4))
    .map { (breakpoint, entity) ->
      TreeItem(
        key = entity,
        item = entity,
        expandable = false,
        content = BreakpointsViewBreakpointTreeTreeItemsClosure5x1(entity, breakpoint),
      )
    }
  val root = TreeItem<Any?>(
    key = rootNodeItem ?: view,
    item = view,
    expandable = true,
    collapsable = false,
    autoExpand = true,
    visible = showRoot && rootNodeItem != null,
    children = BreakpointsViewBreakpointTreeRootClosure(treeItems),
    content = BreakpointsViewBreakpointTreeRootClosure2(rootNodeItem, debugBreakpointEntities),
  )
  val treeModel = context.treeModel(
    root = root,
    state = context.state(BreakpointsViewBreakpointTreeTreeModelClosure),
    onSelect = BreakpointsViewBreakpointTreeTreeModelClosure2(pluginScope, window),
    onConfirm = BreakpointsViewBreakpointTreeTreeModelClosure3(pluginScope, window),
  )
  context.treeView(treeModel, modifier.focusData(BreakpointsViewBreakpointTreeClosure(treeModel)), scrollDirection = null)
}
