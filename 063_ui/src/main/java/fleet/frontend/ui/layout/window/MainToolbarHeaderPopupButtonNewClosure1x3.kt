/*
 * Forwards the context and colors to the captured builder, so a builder written as an
 * ElnoviaContext extension can fill a two-argument button content slot.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Colors
import elnovia.ElnoviaContext

internal class MainToolbarHeaderPopupButtonNewClosure1x3(val contentBuilder: @Composable ElnoviaContext.(Colors) -> Unit) : @Composable (ElnoviaContext, Colors) -> Unit {
  @Composable override fun invoke(button: ElnoviaContext, colors: Colors) = contentBuilder(button, colors)
}
