package fleet.frontend.ui.layout

import elnovia.model.ActionId

/**
 * Identifiers of the actions every dialog answers: closing it, and confirming it with its default action.
 */
enum class DialogActionIds(id: String) {
  Close("dialog/close"),
  Confirm("dialog/confirm");

  val id: ActionId = ActionId(id)
}
