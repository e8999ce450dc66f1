/*
 * Lists popup action ids; each entry wraps its string in an ActionId.
 */
package elnovia.ui.components

import elnovia.model.ActionId

enum class PopupActionIds(id: String) {
  Close("close-popup");

  val id: ActionId = ActionId(id)
}
