/*
 * Identity mapping: returns the given tree path unchanged and ignores the read scope.
 */
package fleet.frontend.debug

import elnovia.ReadScope
import elnovia.model.components.TreePath

internal object DebugVariablesViewVariablesViewModelClosure1x2 : (ReadScope, TreePath) -> TreePath {
  override fun invoke(treeModel: ReadScope, it: TreePath): TreePath = it
}
