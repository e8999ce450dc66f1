/*
 * Renders sticky lines by passing the context and params straight to the renderer held by the
 * given entity.
 */
package fleet.frontend.ui.editor

import elnovia.ElnoviaContext

internal class EditorEntityViewEditorEntityViewStickyLinesViewClosure1x1(
  val stickyLinesViewRenderer: StickyLinesViewRendererEntity
) : (ElnoviaContext, StickyLinesParams) -> Unit {
  override fun invoke(ctx: ElnoviaContext, params: StickyLinesParams) {
    stickyLinesViewRenderer.renderer.render(ctx, params)
  }
}
