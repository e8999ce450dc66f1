/*
 * Empties the tree's selection by swapping in a state copy whose selection is cleared, leaving all
 * other fields unchanged.
 */
package fleet.frontend.debug

import elnovia.ui.components.tree.TreeModel

internal class DebugConsoleViewRenderEvaluationOutputFnClosure1x1(private val treeModel: TreeModel<Any>) : () -> Unit {
  override fun invoke() {
    treeModel.state.update {
      it.copy(selection = it.selection.clear())
    }
  }
}
