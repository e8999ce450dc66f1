package fleet.frontend.ui.editor

import elnovia.ElnoviaContext

/**
 * Draws sticky lines for the given params inside scope 197.
 */
internal class EditorEntityViewEditorEntityViewStickyLinesViewClosure1x1(
  private val renderer: StickyLinesViewRenderer,
) : (ElnoviaContext, StickyLinesParams) -> Unit {
  override fun invoke(context: ElnoviaContext, params: StickyLinesParams) {
    // Enter and exit must stay paired around the render call.
    elnovia.impl.Runtime.enterScope(context, 197)
    renderer.render(context, params)
    elnovia.impl.Runtime.exitScope(context)
  }
}
