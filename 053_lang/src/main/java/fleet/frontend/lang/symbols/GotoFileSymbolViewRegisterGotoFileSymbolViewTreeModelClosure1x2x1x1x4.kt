/*
 * Runs the same navigation as the false-flag handler but with true, and hands navigateToItem's
 * Propagate back to the event caller.
 */
package fleet.frontend.lang.symbols

import fleet.common.document.EditorEntity
import fleet.frontend.lang.SymbolTree
import fleet.kernel.plugins.PluginScope
import elnovia.model.Propagate
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.events.HandlerScope

internal class GotoFileSymbolViewRegisterGotoFileSymbolViewTreeModelClosure1x2x1x1x4(
  private val editor: EditorEntity,
  private val pluginScope: PluginScope,
) : (HandlerScope, List<TreeItem<SymbolTree>>) -> Propagate {
  override fun invoke(handlerScope: HandlerScope, items: List<TreeItem<SymbolTree>>): Propagate =
    navigateToItem(editor, pluginScope, items.singleOrNull()?.item, true)
}
