/*
 * Marine action identifiers, each wrapping its string id in an ActionId.
 */
package fleet.marine.frontend

import elnovia.model.ActionId

internal enum class MarineActionIds(id: String) {
  ExecuteCell("marine/cell-input-confirm"), HistoryPrev("marine/history-prev"),
  HistoryNext("marine/history-next"), Up("marine/move-carets-up"), Down("marine/move-carets-down");

  val id = ActionId(id)
}
