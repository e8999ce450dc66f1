/*
 * Composable content that renders one split panel entity at the Panel render location through
 * renderEntity.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.navigation.RenderLocation
import fleet.frontend.renderEntity
import elnovia.ElnoviaContext

internal class WindowViewDndDroppableWithBorderClosure4x2(private val split: SplitPanelEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    // The split is fixed at construction, so every call renders that same entity.
    context.renderEntity(split, RenderLocation.Panel)
  }
}
