/*
 * Sets the history tab view's closing policy: button and shortcut closing both depend on
 * closable(location), while automatic closing is always refused.
 */
package fleet.git.frontend

import fleet.frontend.navigation.ViewClosingPolicyBuilder

internal class GitHistoryTabEntityRegisterGitHistoryTabViewTypeClosure1x2x1x1(
    private val location: GitHistoryTabLocation,
) : (ViewClosingPolicyBuilder) -> Unit {
    override fun invoke(closingPolicy: ViewClosingPolicyBuilder) {
        closingPolicy.allowClosingByButton = closable(location)
        closingPolicy.allowClosingByShortcut = closable(location)
        closingPolicy.canBeAutomaticallyClosed { false }
    }
}
