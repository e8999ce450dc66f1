/*
 * Draws the floating run/debug panel by calling the renderer's `renderFn` with the given context
 * as receiver.
 */
package fleet.frontend.ui.editor

import elnovia.ElnoviaContext

internal class EditorEntityViewEditorEntityViewRunDebugPanelViewClosure1x1(
  val renderer: FloatingDebugPanelRenderer
) : (ElnoviaContext) -> Unit {
  override fun invoke(scope: ElnoviaContext) {
    with(renderer) { scope.renderFn() }
  }
}
