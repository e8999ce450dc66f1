/*
 * Maps each dock action to an ActionId that is built from its string id when the constant is
 * created.
 */
package fleet.supervisor.impl.dockui

import elnovia.model.ActionId

enum class DockActionId(id: String) {
  Exit("dock/exit"),
  FocusNextControl("dock/focus-next-control"),
  FocusPreviousControl("dock/focus-previous-control"),
  ConfirmDialog("dock/confirm-dialog");

  val id = ActionId(id)
}
