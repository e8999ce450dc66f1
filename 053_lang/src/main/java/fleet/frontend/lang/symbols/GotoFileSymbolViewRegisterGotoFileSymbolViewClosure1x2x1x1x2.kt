/*
 * When invoked in a coroutine scope, passes the captured result, offset, editor and tree model to
 * selectCurrentAstNode.
 */
package fleet.frontend.lang.symbols

import fleet.common.document.EditorEntity
import fleet.frontend.lang.SymbolTree
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.components.tree.TreeModel

internal class GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2x1x1x2(
  private val result: GotoFileSymbolsTree,
  private val offset: Long?,
  private val editor: EditorEntity?,
  private val treeModel: TreeModel<SymbolTree>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The cast requires a GotoFileSymbolsTree.Result, and any other variant throws
    // ClassCastException.
    selectCurrentAstNode(result as GotoFileSymbolsTree.Result, offset, editor, treeModel)
  }
}
