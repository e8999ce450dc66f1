/*
 * Maps each empty-workspace action to an ActionId, built once per constant from its given string.
 */
package fleet.supervisor.impl.welcomescreen

import elnovia.model.ActionId

enum class WelcomeScreenActionIds(id: String) {
  CancelSearch("empty-workspace/clear-search"),
  Connect("empty-workspace/initiate-connection-to-workspace"),
  Open("empty-workspace/initiate-opening-file-or-folder"),
  CloseBanner("empty-workspace/close-banner");

  val id: ActionId = ActionId(id)
}
