package fleet.authentication

import elnovia.model.ActionId

/**
 * Triggers of the account actions that other parts perform.
 */
object AuthenticationActionId {
  val JBALogIn = ActionId("jba/log-in")
  val JBAManageLicenses = ActionId("jba/manage-licenses")
}
