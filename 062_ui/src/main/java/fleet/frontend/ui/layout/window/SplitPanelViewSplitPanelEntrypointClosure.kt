/*
 * Acts as the entry point that renders a split panel entity: it ignores the render options and
 * delegates to the context's splitPanel extension for that entity.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

internal object SplitPanelViewSplitPanelEntrypointClosure : @Composable (ElnoviaContext, SplitPanelEntity, RenderOptions) -> Unit {
  @Composable
  override fun invoke(entityRenderer: ElnoviaContext, entity: SplitPanelEntity, options: RenderOptions) {
    entityRenderer.splitPanel(entity)
  }
}
