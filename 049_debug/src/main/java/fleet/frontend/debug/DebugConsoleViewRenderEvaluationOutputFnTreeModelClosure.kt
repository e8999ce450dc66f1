/*
 * Returns the root path it is given unchanged, so the tree's root is that path.
 */
package fleet.frontend.debug

import elnovia.ReadScope
import elnovia.model.components.TreePath

internal object DebugConsoleViewRenderEvaluationOutputFnTreeModelClosure : (ReadScope, TreePath) -> TreePath {
  override fun invoke(scope: ReadScope, root: TreePath): TreePath = root
}
