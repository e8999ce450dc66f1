/*
 * Enum that gives each terminal action an ActionId built from its fixed string.
 */
package fleet.frontend.run.impl.terminal.view

import elnovia.model.ActionId

internal enum class TerminalActionIds(id: String) {
  FollowHyperlink("terminal/follow-hyperlink"),

  // Search
  ShowFindPanel("terminal/show-find-panel"),

  // Clipboard
  Copy("terminal/copy"),
  Paste("terminal/paste"),
  SelectAll("terminal/select-all"),

  // Clear
  Clear("terminal/clear"),

  // Scroll
  PgUp("terminal/scroll-one-page-up"),
  PgDown("terminal/scroll-one-page-down"),
  LineUp("terminal/scroll-one-line-up"),
  LineDown("terminal/scroll-one-line-down");

  /**
   * Wraps the constructor parameter, which is not itself a property, so this ActionId is the only
   * identifier each constant exposes.
   */
  val id: ActionId = ActionId(id)
}
