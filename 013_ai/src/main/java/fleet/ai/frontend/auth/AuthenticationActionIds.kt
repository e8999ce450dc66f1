/*
 * Shared ActionId constants for the license purchase, activation, support contact and
 * limit-increase actions.
 */
package fleet.ai.frontend.auth

import elnovia.model.ActionId

object AuthenticationActionIds {
  val getProLicense = ActionId("ai/get-pro")
  val activateLicense = ActionId("ai/activate")
  val contactSupport = ActionId("ai/contact-support")
  val requestLimitsIncrease = ActionId("ai/request-limits-increase")
}
