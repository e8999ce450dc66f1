/*
 * Wraps the tab switcher's close-tab action id string as an ActionId.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionId

internal enum class SwitcherActionIds(id: String) {
  Close("tab-switcher/close-tab");

  val id: ActionId = ActionId(id)
}
