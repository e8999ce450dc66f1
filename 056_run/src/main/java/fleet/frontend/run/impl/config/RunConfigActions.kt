/*
 * Action identifiers owned by the run configuration UI.
 */
package fleet.frontend.run.impl.config

import elnovia.model.ActionId

internal enum class RunConfigActions(id: String) {
  ToggleSmartMode("run/toggle-smart-mode"),
  ;

  val id: ActionId = ActionId(id)
}
