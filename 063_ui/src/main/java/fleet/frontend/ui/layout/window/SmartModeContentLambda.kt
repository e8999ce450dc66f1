/*
 * Draws the Smart Mode button content from a fresh smartModelViewState() result on each
 * composition.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Colors
import elnovia.ElnoviaContext

internal object SmartModeContentLambda : @Composable (ElnoviaContext, Colors) -> Unit {
  @Composable
  override operator fun invoke(context: ElnoviaContext, colors: Colors) {
    context.SmartModeContentView(smartModelViewState())
  }
}
