package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity
import elnovia.model.UniqueDataKey
import elnovia.ui.components.tree.TreeModel

/**
 * Keys for passing the current debug session and variables tree model through the data context.
 */
object InternalDebugDataKeys {
  val Session: UniqueDataKey<DebugSessionEntity> = UniqueDataKey("debug/session")
  val VariablesTreeModel: UniqueDataKey<TreeModel<Any>> = UniqueDataKey("debug/variables-tree-model")
}
