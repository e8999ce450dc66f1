/*
 * Draws the captured symbol tree model as a tree view in the given context; the model is fixed
 * when the closure is built.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.Composable

import fleet.frontend.lang.SymbolTree

import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView

internal class NavigationBarNavigationBarClosure1x2x1x1x1x3x1x1x1x1(
  private val treeModel: TreeModel<SymbolTree>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(p1: ElnoviaContext) {
    p1.treeView(treeModel)
  }
}
