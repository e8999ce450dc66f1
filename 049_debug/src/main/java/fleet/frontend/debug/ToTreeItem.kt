package fleet.frontend.debug

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.lens
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.model.components.TreePath
import elnovia.remember
import elnovia.state
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.components.withRightMouseInput
import elnovia.ui.core.boundary
import elnovia.ui.withModifier
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableEntityPointer
import fleet.common.debug.toPointer
import fleet.compose.foundation.contextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.components.toPopupPosition
import fleet.compose.theme.density
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.triggers.DebugVarsActionIds
import fleet.protocol.debug.DebugVariablePresentation

/**
 * The row of a watch of the variables view: its value, or its editor while it is edited; its
 * children show once they are fetched, and opening it fetches them. A watch whose evaluation failed
 * opens to its error.
 */
internal fun toTreeItem(
  watch: BoundDebugWatchEntity,
  editingState: BoundDebugWatchEntity?,
  toolEntity: ViewEntity<*>,
  debugSession: DebugSessionEntity,
  activeFrame: DebugStackFrameEntity?,
): TreeItem<Any> = TreeItem(
  key = watch.toTreeKey(),
  item = watch,
  expandable = watch.variable?.presentation?.hasChildren == true || watch.childrenSyncState.hasError,
  children = DebugVariablesViewToTreeItemClosure(watch),
  onExpand = DebugVariablesViewToTreeItemClosure2(watch),
  content = DebugVariablesViewToTreeItemClosure3(watch, activeFrame, toolEntity, debugSession, editingState),
)

/** The row of a variable of the variables view; see the form on its pointer. */
internal fun DebugVariableEntity.toTreeItem(): TreeItem<Any> = toPointer().toTreeItem()

/**
 * The row of a variable as the root of a tree of its own (the evaluation popup's result); with [autoExpand] the row
 * opens by itself once it shows.
 */
internal fun DebugVariableEntity.toTreeItem(autoExpand: Boolean): TreeItem<Any> = toTreeItem().copy(autoExpand = autoExpand)

/**
 * The row of the variable this pointer holds, shown with [detachedVariablePresentation] when given
 * (for values that no longer belong to a frame), else with its own presentation. Its children are
 * the pointer's children; a variable that has children yet lists none while its entity is gone
 * shows [unavailableChildrenItems] instead. A right click or the context-menu shortcut on the
 * cursor row opens the menu of the variable.
 */
internal fun DebugVariableEntityPointer.toTreeItem(
  detachedVariablePresentation: DebugVariablePresentation? = null,
  unavailableChildrenItems: () -> List<TreeItem<Any>> = DebugVariablesViewToTreeItemClosure4,
): TreeItem<Any> {
  val pointer = this
  val presentation = detachedVariablePresentation ?: pointer.presentation
  val debugValue = pointer.entity
  return TreeItem(
    key = debugValue?.toTreeKey() ?: pointer,
    item = debugValue ?: pointer,
    expandable = presentation.hasChildren,
    children = DebugVariablesViewToTreeItemClosure5(pointer, presentation, debugValue, unavailableChildrenItems),
    onExpand = DebugVariablesViewToTreeItemClosure6(debugValue),
    content = { treePath, opts -> variableCell(treePath, opts, debugValue, presentation) },
  )
}

@Composable
private fun ElnoviaContext.variableCell(
  treePath: TreePath,
  opts: TreeItemOpts,
  debugValue: DebugVariableEntity?,
  presentation: DebugVariablePresentation,
) {
  if (debugValue == null) {
    debugValueCellRenderer(treePath, opts, null, presentation)
    return
  }
  boundary {
    // A null origin means the context menu is closed; otherwise it tells where the menu opens.
    val menuOriginState = state<MenuOrigin?> { null }
    // The row stays hovered while its context menu is open.
    val adjustedOpts = opts.copy(isHovered = opts.isHovered || read(menuOriginState) != null)
    val actionContextCollector = remember { ActionContextCollector() }
    val collectorModifier = Modifier.actionContextCollector(actionContextCollector)
    val modifier = if (opts.isCursor) {
      collectorModifier.contextActions(
        listOf(buildAction(DebugVarsActionIds.Open.id, "Open Context Menu", DebugVariablesViewToTreeItemClosure7x1x1x1(menuOriginState)))
      )
    } else {
      collectorModifier
    }
    withModifier(modifier) {
      val popupState = lens(menuOriginState, DebugVariablesViewToTreeItemClosure7x1x2x1, DebugVariablesViewToTreeItemClosure7x1x2x2)
      val popupPosition = read(menuOriginState).toPopupPosition()
      withCloseablePopup(popupState, DebugVariablesViewToTreeItemClosure7x1x2x3(debugValue, actionContextCollector), popupPosition) {
        withRightMouseInput(
          DebugVariablesViewToTreeItemClosure7x1x2x4x1(menuOriginState, density),
          propagate = Propagate.CONTINUE,
          content = DebugVariablesViewToTreeItemClosure7x1x2x4x2(treePath, adjustedOpts, debugValue, presentation),
        )
      }
    }
  }
}
