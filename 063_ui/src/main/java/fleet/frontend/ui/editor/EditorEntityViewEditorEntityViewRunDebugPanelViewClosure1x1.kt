package fleet.frontend.ui.editor

import elnovia.ElnoviaContext

/**
 * Draws the floating debug panel inside its own numbered scope.
 */
internal class EditorEntityViewEditorEntityViewRunDebugPanelViewClosure1x1(
  private val renderer: FloatingDebugPanelRenderer,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // The enter and exit calls must pair up, or later scopes would nest under the wrong parent.
    elnovia.impl.Runtime.enterScope(context, 200)
    renderer.render(context)
    elnovia.impl.Runtime.exitScope(context)
  }
}
