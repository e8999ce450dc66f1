/*
 * Defines four navigation-bar actions, each turning its path string into an ActionId.
 */
package fleet.frontend.navigationBar

import elnovia.model.ActionId

@Suppress("EnumEntryName")
internal enum class NavbarActionIds(path: String) {
  Prev("navigation-bar/go-to-previous-item"),
  Next("navigation-bar/go-to-next-item"),
  Open("navigation-bar/tree/open"),
  FocusEditor("navigation-bar/go-to-editor");

  /**
   * The path is not kept as a property; only this ActionId is exposed.
   */
  val id: ActionId = ActionId(path)
}
