/*
 * Builds a variable's child tree items by converting each of the pointer's children, handing the
 * same fallback supplier down to every level.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableEntityPointer
import fleet.protocol.debug.DebugVariablePresentation
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class DebugVariablesViewToTreeItemClosure5(
  private val pointer: DebugVariableEntityPointer,
  private val presentation: DebugVariablePresentation,
  private val debugValue: DebugVariableEntity?,
  private val unavailableChildrenItems: () -> List<TreeItem<Any>>,
) : (ReadScope) -> List<TreeItem<Any>> {
  override fun invoke(scope: ReadScope): List<TreeItem<Any>> {
    val children = pointer.children.map { child ->
      child.toTreeItem(
        unavailableChildrenItems = unavailableChildrenItems,
      )
    }
    // Falls back only when the presentation claims children, none are known and no value entity is
    // loaded. For example, hasChildren true, zero children and debugValue null returns
    // unavailableChildrenItems().
    return if (presentation.hasChildren && children.isEmpty() && debugValue == null) {
      unavailableChildrenItems()
    }
    else {
      children
    }
  }
}
