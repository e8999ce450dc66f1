/*
 * Builds the root tree item from the captured symbol tree, ignoring the context it is handed.
 */
package fleet.frontend.lang.symbols

import fleet.frontend.lang.SymbolTree
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItem

internal class GotoFileSymbolViewRegisterGotoFileSymbolViewTreeModelClosure1x2x1x1x1(
  private val symbolTree: SymbolTree,
) : (ElnoviaContext) -> TreeItem<SymbolTree> {
  /**
   * Each call goes back to the same captured tree, with true passed straight to treeItem.
   */
  override fun invoke(memo: ElnoviaContext): TreeItem<SymbolTree> =
    symbolTree.treeItem(true)
}
