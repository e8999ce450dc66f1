package fleet.frontend.navigation

import elnovia.model.ActionId

/** Actions that navigate to what is selected. */
enum class NavigationActionId(id: String) {
  Navigate("navigate"),
  NavigateInSplit("navigate-in-split"),
  NavigateInNewWindow("navigate-in-new-window");

  val id: ActionId = ActionId(id)
}
