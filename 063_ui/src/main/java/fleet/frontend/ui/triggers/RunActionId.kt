/*
 * Binds run-configuration actions to ActionIds built from run/ strings, from deleting or copying a
 * configuration to running, rerunning and stopping.
 */
package fleet.frontend.ui.triggers

import elnovia.model.ActionId

enum class RunActionId(rawId: String) {
  DeleteConfiguration("run/delete-configuration"),
  CopyConfiguration("run/copy-configuration"),

  RunInContext("run/run-in-context"),
  RunCurrentFile("run/run-current-file"),
  Rerun("run/rerun"),
  Stop("run/stop"),
  ;

  val id = ActionId(rawId)
}
