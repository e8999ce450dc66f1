/*
 * A focus-data callback that puts the captured tree model under the internal variables-tree-model
 * key, so focus-based lookups can reach it.
 */
package fleet.frontend.debug

import fleet.compose.foundation.FocusDataContext
import elnovia.ui.components.tree.TreeModel

internal class DebugVariablesViewVariablesViewClosure1x5(
  private val model: TreeModel<Any>,
): (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(InternalDebugDataKeys.variablesTreeModel, model)
  }
}
