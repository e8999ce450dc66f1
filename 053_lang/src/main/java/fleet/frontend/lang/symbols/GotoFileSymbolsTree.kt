/*
 * Holds a file-symbol lookup state: loading, a symbol tree with optional current leaf and its
 * editor, or an error description.
 */
package fleet.frontend.lang.symbols

import fleet.common.document.EditorEntity
import fleet.frontend.lang.SymbolTree
import elnovia.model.components.TreePath

sealed class GotoFileSymbolsTree {
  data object Loading : GotoFileSymbolsTree()
  data class Result(val tree: SymbolTree, val currentLeaf: TreePath?, val editor: EditorEntity) : GotoFileSymbolsTree()
  data class Error(val description: String) : GotoFileSymbolsTree()
}
