package fleet.frontend.code.symbols

import fleet.frontend.ui.gotoPanel.GotoFileItem

import elnovia.ClosureContext

// Separators share a single label; every other item gets Unit.
internal object GotoEverywhereProviderResultContentClosure1x4 : (ClosureContext, Any) -> Any {
  /**
   * A constant label puts every separator in the same group, apart from all other rows.
   */
  override fun invoke(scope: ClosureContext, item: Any): Any {
    return if (item is GotoFileItem.Separator) {
      "separator"
    }
    else Unit
  }
}
