/*
 * Lists the two run-destination actions, each turning its string into an ActionId when the entry
 * is created.
 */
package fleet.plugins.runDestination.frontend

import elnovia.model.ActionId

enum class RunDestinationActionId(id: String) {
  ChooseDeviceAndDebug("run-destination/choose-device-and-debug"),
  ChooseDeviceAndRun("run-destination/choose-device-and-run");

  val id: ActionId = ActionId(id)
}
