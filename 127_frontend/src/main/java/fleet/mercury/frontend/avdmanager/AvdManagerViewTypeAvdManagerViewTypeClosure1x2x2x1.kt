package fleet.mercury.frontend.avdmanager

import fleet.frontend.navigation.ViewClosingPolicyBuilder

/** The device manager tab may be closed by its shortcut and by its close button. */
internal object AvdManagerViewTypeAvdManagerViewTypeClosure1x2x2x1 : (ViewClosingPolicyBuilder) -> Unit {
  override fun invoke(policy: ViewClosingPolicyBuilder) {
    policy.allowClosingByShortcut = true
    policy.allowClosingByButton = true
  }
}
