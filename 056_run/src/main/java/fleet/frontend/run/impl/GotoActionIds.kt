/*
 * Lists the go-to run actions, and each constant carries its raw path string.
 */
package fleet.frontend.run.impl

import elnovia.model.ActionId

enum class GotoActionIds(rawId: String) {
  DebugSelected("run/debug-selected"),
  DeleteRunConfig("go-to-panel/run/delete-run-config"),
  EditRunConfig("go-to-panel/run/edit-run-config"),
  EditRunConfigCopy("go-to-panel/run/edit-run-config-copy");

  /**
   * Each constant wraps its raw string once, when the enum is initialized.
   */
  val id: ActionId = ActionId(rawId)
}
