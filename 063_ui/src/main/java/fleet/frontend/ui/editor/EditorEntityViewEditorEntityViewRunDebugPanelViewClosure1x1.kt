/*
 * Renders the floating debug panel by running the captured renderer's render extension on the
 * given context.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class EditorEntityViewEditorEntityViewRunDebugPanelViewClosure1x1(
  private val renderer: FloatingDebugPanelRenderer,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // This enterScope must be matched by the exitScope below, with rendering between them.
    elnovia.impl.Runtime.enterScope(context, 200)
    with(renderer) { context.render() }
    elnovia.impl.Runtime.exitScope(context)
  }
}
