package fleet.ai.frontend.auth

import elnovia.ElnoviaContext

internal object AuthScreensEnterpriseProhibitedClosure : (ElnoviaContext) -> Unit {
  /**
   * Nothing is rendered, so the screen shows only its surrounding content.
   */
  override fun invoke(context: ElnoviaContext) {
    // Intentionally empty: no extra content on this screen.
  }
}
