/*
 * Renders sticky lines by passing the given parameters unchanged to the captured renderer's render
 * extension.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class EditorEntityViewEditorEntityViewStickyLinesViewClosure1x1(
  private val renderer: StickyLinesViewRenderer,
) : @Composable (ElnoviaContext, StickyLinesParams) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, params: StickyLinesParams) {
    // Rendering happens between this enterScope and the exitScope that follows.
    elnovia.impl.Runtime.enterScope(context, 197)
    with(renderer) { context.render(params) }
    elnovia.impl.Runtime.exitScope(context)
  }
}
