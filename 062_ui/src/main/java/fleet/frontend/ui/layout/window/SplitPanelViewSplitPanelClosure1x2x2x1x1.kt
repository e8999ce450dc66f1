/*
 * Draws the captured second layout entity inside the receiving box at the Panel render location.
 * It keeps no state apart from that entity.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.navigation.RenderLocation
import fleet.frontend.renderEntity

internal class SplitPanelViewSplitPanelClosure1x2x2x1x1(val second: LayoutEntity) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    boxScope.renderEntity(second, RenderLocation.Panel)
  }
}
