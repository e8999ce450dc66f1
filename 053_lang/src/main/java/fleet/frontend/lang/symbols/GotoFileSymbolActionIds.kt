package fleet.frontend.lang.symbols

import elnovia.model.ActionId

/**
 * Private, so these action ids are only reachable from this file.
 */
private enum class GotoFileSymbolActionIds(id: String) {
  OpenInTab("open-file-symbols-in-tab")
  ;

  /**
   * Wraps the raw string once per constant, at enum initialization.
   */
  val id = ActionId(id)
}
