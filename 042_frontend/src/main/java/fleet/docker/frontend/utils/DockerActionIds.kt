/*
 * Maps each Docker item context-menu action and the two tool actions to an ActionId, built from
 * the path string given to each constant.
 */
package fleet.docker.frontend.utils

import elnovia.model.ActionId

internal enum class DockerActionIds(actionId: String) {
  Copy("docker/item-context-menu/copy"),
  Unpause("docker/item-context-menu/unpause"),
  Pause("docker/item-context-menu/pause"),
  Start("docker/item-context-menu/start"),
  Restart("docker/item-context-menu/restart"),
  Stop("docker/item-context-menu/stop"),
  InspectFS("docker/item-context-menu/inspect-fs"),
  Inspect("docker/item-context-menu/inspect"),
  ViewLogs("docker/item-context-menu/view-logs"),
  Attach("docker/item-context-menu/attach"),
  InjectFleet("docker/item-context-menu/inject-fleet-into-container"),
  Delete("docker/item-context-menu/delete"),
  RunWithCustomOptions("docker/item-context-menu/run-with-custom-options"),
  Push("docker/item-context-menu/push"),
  NewDockerTool("docker/new-tool"),
  JumpToDockerTool("docker/jump-to-tool");

  /**
   * The constructor parameter is not a property, so id is the only way to read it; it is built
   * once as each constant initializes.
   */
  val id: ActionId = ActionId(actionId)
}
