/*
 * Declares two unique data keys, typed for a debug session entity and a variables tree model.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity
import elnovia.model.UniqueDataKey
import elnovia.ui.components.tree.TreeModel

object InternalDebugDataKeys {
  val session: UniqueDataKey<DebugSessionEntity> = UniqueDataKey("debug/session")
  val variablesTreeModel: UniqueDataKey<TreeModel<Any>> = UniqueDataKey("debug/variables-tree-model")
}
