/*
 * Lets a content builder that takes only colors fill a three-argument popup button slot: the
 * context and colors pass straight through and the Boolean is discarded.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Colors
import elnovia.ElnoviaContext

internal class MainToolbarHeaderPopupButtonNewClosure1x1(val contentBuilder: @Composable ElnoviaContext.(Colors) -> Unit) : @Composable (ElnoviaContext, Colors, Boolean) -> Unit {
  @Composable override fun invoke(popupButton: ElnoviaContext, colors: Colors, ignored: Boolean) {
    contentBuilder(popupButton, colors)
  }
}
