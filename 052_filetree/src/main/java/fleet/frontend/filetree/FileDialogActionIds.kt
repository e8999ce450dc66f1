/*
 * Names the file dialog's actions, and each constant wraps its string in an ActionId.
 */
package fleet.frontend.filetree

import elnovia.model.ActionId

internal enum class FileDialogActionIds(id: String) {
  Close("file-dialog/close"),
  NavBack("file-dialog/navigate-back"),
  NavForward("file-dialog/navigate-forward"),
  NavUp("file-dialog/navigate-up"),
  ToggleHidden("file-dialog/toggle-hidden-files"),
  Confirm("file-dialog/confirm"),
  Open("file-dialog/show-path-completion"),
  CompletePath("file-dialog/apply-path-completion");

  /**
   * Built once per constant from the constructor string.
   */
  val id = ActionId(id)
}
