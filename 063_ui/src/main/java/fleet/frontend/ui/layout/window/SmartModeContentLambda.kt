package fleet.frontend.ui.layout.window

import fleet.compose.theme.components.Colors
import elnovia.ElnoviaContext

/**
 * Ignores colors and renders the smart mode view from current view state.
 */
internal object SmartModeContentLambda : (ElnoviaContext, Colors) -> Unit {
  override operator fun invoke(context: ElnoviaContext, colors: Colors) {
    context.SmartModeContentView(smartModelViewState())
  }
}
