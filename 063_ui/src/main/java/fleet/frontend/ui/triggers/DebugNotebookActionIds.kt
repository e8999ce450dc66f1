/*
 * Maps the notebook text-input actions (confirm, arrow up, arrow down) to ActionIds built from
 * nb-text-input/ strings.
 */
package fleet.frontend.ui.triggers

import elnovia.model.ActionId

enum class DebugNotebookActionIds(rawId: String) {
  Confirm("nb-text-input/confirm"),
  ArrowUp("nb-text-input/arrow-up"),
  ArrowDown("nb-text-input/arrow-down");

  val id: ActionId = ActionId(rawId)
}
