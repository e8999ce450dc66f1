/*
 * Keymap tab action identifiers, with each constant wrapping its string as an ActionId.
 */
package fleet.plugins.keymap.frontend

import elnovia.model.ActionId

internal enum class KeymapTabActionIds(id: String) {
  OpenJson("open-keymap"),
  ClearInput("keymap-editor/clear-input");

  val id = ActionId(id)
}
