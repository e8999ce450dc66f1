/*
 * Lists the history navigation actions, each wrapping its string as an ActionId.
 */
package fleet.frontend.navigation

import elnovia.model.ActionId

enum class HistoryActionId(id: String) {
  GoForward("go-forward"),
  GoBack("go-back"),
  ;

  val id: ActionId = ActionId(id)
}
