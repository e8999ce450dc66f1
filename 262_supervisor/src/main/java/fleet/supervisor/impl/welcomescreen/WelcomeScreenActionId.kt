/*
 * Wraps the single side bar selection action name as an ActionId.
 */
package fleet.supervisor.impl.welcomescreen

import elnovia.model.ActionId

enum class WelcomeScreenActionId(id: String) {
  SelectSideBarItem("select-side-bar-item");

  val id: ActionId = ActionId(id)
}
