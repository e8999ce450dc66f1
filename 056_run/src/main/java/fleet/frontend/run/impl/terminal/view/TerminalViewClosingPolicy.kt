package fleet.frontend.run.impl.terminal.view

import fleet.frontend.navigation.ViewClosingPolicyBuilder

internal object TerminalViewClosingPolicy : (ViewClosingPolicyBuilder) -> Unit {
  override fun invoke(closingPolicy: ViewClosingPolicyBuilder) {
    // A terminal holds a live shell: it closes only when the user asks, never automatically.
    closingPolicy.canBeAutomaticallyClosed { false }
  }
}
