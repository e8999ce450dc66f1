/*
 * Renders the value cell for one variable by passing the tree path, the adjusted options, the
 * value entity and its presentation to debugValueCellRenderer on the given context.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.common.debug.DebugVariableEntity
import fleet.protocol.debug.DebugVariablePresentation
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

/**
 * debugValue is non-null here, unlike the nullable value in the child-list and expand closures.
 */
internal class DebugVariablesViewToTreeItemClosure7x1x2x4x2(
  private val treePath: TreePath,
  private val adjustedOpts: TreeItemOpts,
  private val debugValue: DebugVariableEntity,
  private val presentation: DebugVariablePresentation,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.debugValueCellRenderer(treePath, adjustedOpts, debugValue, presentation)
  }
}
