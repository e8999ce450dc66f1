package fleet.frontend.navigation

import androidx.compose.runtime.Composable
import fleet.frontend.layout.ViewHeaderState
import elnovia.ElnoviaContext

/**
 * A custom tab header: draws the whole header from its state, whether it is a preview, and the
 * view's closing policy.
 */
class HeaderRenderer(
  val headerRenderer: @Composable (ElnoviaContext, ViewHeaderState, Boolean, ViewClosingPolicy) -> Unit,
)
