/*
 * Each constant wraps its string in an ActionId once, when the enum class is initialized.
 */
package fleet.ssh.frontend

import elnovia.model.ActionId

enum class SshActionIds(id: String) {
  CreateWorkspace("ssh/create-workspace"),

  Connect("ssh/connect"),
  ;

  val id: ActionId = ActionId(id)
}
