package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal object AuthScreensEnterpriseProhibitedClosure : @Composable (ElnoviaContext) -> Unit {
  /**
   * Nothing is rendered, so the screen shows only its surrounding content.
   */
  @Composable override fun invoke(context: ElnoviaContext) {
    // Intentionally empty: no extra content on this screen.
  }
}
