/*
 * Resolves a tree path to a leaf path of the captured symbol tree, using the offset stored in the
 * path's key.
 */
package fleet.frontend.lang.symbols

import fleet.frontend.lang.SymbolTree
import fleet.frontend.lang.SymbolTreeNodeKey
import elnovia.ReadScope
import elnovia.model.components.TreePath

internal class GotoFileSymbolViewRegisterGotoFileSymbolViewTreeModelClosure1x2x1x1x2(private val symbolTree: SymbolTree) : (ReadScope, TreePath) -> TreePath? {
  override fun invoke(readScope: ReadScope, treePath: TreePath): TreePath? =
    symbolTree.findLeaf(
      (treePath.key as? SymbolTreeNodeKey)?.offset
    )
}
