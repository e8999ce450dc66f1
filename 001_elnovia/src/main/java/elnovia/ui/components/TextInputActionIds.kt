/*
 * Lists the actions a text input can trigger, each tied to a fixed string identifier.
 */
package elnovia.ui.components

import elnovia.model.ActionId

internal enum class TextInputActionIds(id: String) {
  Cancel("text-input/cancel"),
  Confirm("text-input/confirm"),
  CompleteStatement("text-input/complete-statement"),
  ToggleActionOverride("text-input/toggle-action-override"),
  ShowContextMenu("text-input/show-context-menu");

  /**
   * The constructor's plain string is kept only in this wrapped ActionId form.
   */
  val id: ActionId = ActionId(id)
}
