package fleet.frontend.ui.layout.window

import fleet.compose.theme.components.Colors
import elnovia.ElnoviaContext

internal class MainToolbarHeaderPopupButtonNewClosure1x3(val contentBuilder: ElnoviaContext.(Colors) -> Unit) : (ElnoviaContext, Colors) -> Unit {
  /**
   * Only forwards the context and colors to contentBuilder.
   */
  override fun invoke(button: ElnoviaContext, colors: Colors) = contentBuilder(button, colors)
}
