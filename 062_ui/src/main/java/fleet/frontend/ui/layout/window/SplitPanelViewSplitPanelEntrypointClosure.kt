package fleet.frontend.ui.layout.window

import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

/**
 * Entrypoint that renders a split panel entity; the render options are ignored and only the
 * context and entity are passed on.
 */
internal object SplitPanelViewSplitPanelEntrypointClosure : (ElnoviaContext, SplitPanelEntity, RenderOptions) -> Unit {
  override fun invoke(entityRenderer: ElnoviaContext, entity: SplitPanelEntity, options: RenderOptions) {
    splitPanel(entityRenderer, entity)
  }
}
