/*
 * Defines the run and debug modes, each tying an id, a debug flag and a choose-device action.
 */
package fleet.plugins.runDestination.frontend

import elnovia.model.ActionId

enum class RunType(val id: String, val isDebug: Boolean, val gotoPanelActionId: ActionId) {
  Run("run", false, RunDestinationActionId.ChooseDeviceAndRun.id) {
    override val presentableName: String get() = "Run"
  },

  Debug("debug", true, RunDestinationActionId.ChooseDeviceAndDebug.id) {
    override val presentableName: String get() = "Debug"
  }
  ;

  /**
   * Each constant supplies its own fixed label.
   */
  abstract val presentableName: String
}
