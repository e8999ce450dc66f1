/*
 * Event handler for the symbol tree that sends the chosen item to navigateToItem with false as its
 * last argument and returns nothing.
 */
package fleet.frontend.lang.symbols

import fleet.common.document.EditorEntity
import fleet.frontend.lang.SymbolTree
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.events.HandlerScope

internal class GotoFileSymbolViewRegisterGotoFileSymbolViewTreeModelClosure1x2x1x1x3(
  private val editor: EditorEntity,
  private val pluginScope: PluginScope,
) : (HandlerScope, List<TreeItem<SymbolTree>>) -> Unit {
  override fun invoke(handlerScope: HandlerScope, items: List<TreeItem<SymbolTree>>) {
    // With zero items or several, singleOrNull gives null, so navigateToItem gets a null item
    // rather than the first one.
    navigateToItem(editor, pluginScope, items.singleOrNull()?.item, false)
  }
}
