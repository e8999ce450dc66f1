/*
 * Action identifiers for file-template editing: cancel, confirm, confirm-on-typing and moving the
 * selection forward or back.
 */
package fleet.frontend.ui.editor

import elnovia.model.ActionId

internal enum class FileTemplateActionIds(idValue: String) {
  Cancel("file-template/cancel"),
  ConfirmOnTyping("file-template/confirm-on-typing"),
  Confirm("file-template/confirm"),
  Next("file-template/select-next"),
  Prev("file-template/select-previous")
  ;

  val id: ActionId = ActionId(idValue)
}
