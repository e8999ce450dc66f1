/*
 * Identifiers for miscellaneous actions, each wrapping its text in an ActionId.
 */
package fleet.frontend.ui

import elnovia.model.ActionId

enum class MiscActionId(idText: String) {
  FocusNextControl("focus-next-control"),
  FocusPrevControl("focus-previous-control"),
  Exit("exit"),
  ShowEmojiAndSymbols("show-emoji-and-symbols");

  val id = ActionId(idText)
}
