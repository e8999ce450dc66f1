/*
 * Sets the tab's closing policy so that neither the close button, a shortcut nor automatic closing
 * can close the tab.
 */
package fleet.git.frontend

import fleet.frontend.navigation.ViewClosingPolicyBuilder

internal object GitChangesTabEntityRegisterGitChangesTabViewTypeClosure1x2x1x1 : (ViewClosingPolicyBuilder) -> Unit {
  override fun invoke(closingPolicy: ViewClosingPolicyBuilder) {
    closingPolicy.allowClosingByButton = false
    closingPolicy.allowClosingByShortcut = false
    closingPolicy.canBeAutomaticallyClosed { false }
  }

}
