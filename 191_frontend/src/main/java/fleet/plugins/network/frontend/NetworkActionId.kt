/*
 * Action ids for the network frontend; confirm performs forwardPort.
 */
package fleet.plugins.network.frontend

import elnovia.model.ActionId

object NetworkActionId {
  val forwardPort: ActionId = ActionId("network/forward-port")

  val showNetworkDashboard: ActionId = ActionId("network/jump-to-tool")
}
