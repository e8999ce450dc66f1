/*
 * Sets a closing policy: button and shortcut closing are allowed, menu-action closing is not, the
 * automatic-closing check answers false, and onClose reports CLOSED.
 */
package fleet.frontend.navigation

internal object ViewDslTestClosure1x3x1x1 : (ViewClosingPolicyBuilder) -> Unit {
  override fun invoke(closingPolicy: ViewClosingPolicyBuilder) {
    with(closingPolicy) {
      allowClosingByButton = true
      allowClosingByShortcut = true
      allowClosingByMenuAction = false
      canBeAutomaticallyClosed { false }
      onClose { ViewClosingResult.CLOSED }
    }
  }
}
