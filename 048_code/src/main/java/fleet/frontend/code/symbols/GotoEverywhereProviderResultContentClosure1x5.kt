/*
 * Returns true only for file, document and symbol items, so separators and any other item type
 * give false.
 */
package fleet.frontend.code.symbols

import fleet.frontend.ui.gotoPanel.GotoFileItem

import elnovia.ClosureContext

internal object GotoEverywhereProviderResultContentClosure1x5 : (ClosureContext, Any) -> Boolean {
  override fun invoke(scope: ClosureContext, item: Any): Boolean {
    return item is GotoFileItem.FileItem || item is GotoFileItem.Document || item is SymbolItem
  }
}
