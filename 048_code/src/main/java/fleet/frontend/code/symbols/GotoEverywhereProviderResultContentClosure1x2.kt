package fleet.frontend.code.symbols

import fleet.frontend.ui.gotoPanel.GotoFileItem

import elnovia.ClosureContext

// Identity of a result row: files are keyed by their id, symbols by themselves.
internal object GotoEverywhereProviderResultContentClosure1x2 : (ClosureContext, Any) -> Any {
  /**
   * Two files sharing an id collapse to one key; symbols rely on their own equality.
   */
  override fun invoke(scope: ClosureContext, item: Any): Any {
    return when (item) {
      is GotoFileItem -> item.id
      is SymbolItem -> item
      else -> error("Unknown item")
    }
  }
}
