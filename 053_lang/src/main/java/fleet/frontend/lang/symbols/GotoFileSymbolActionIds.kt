package fleet.frontend.lang.symbols

import elnovia.model.ActionId

/**
 * The ids of the actions of the file symbols panel.
 */
internal enum class GotoFileSymbolActionIds(id: String) {
  OpenInTab("open-file-symbols-in-tab")
  ;

  /**
   * Wraps the raw string once per constant, at enum initialization.
   */
  val id = ActionId(id)
}
