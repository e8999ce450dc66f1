/*
 * Binds an interline and its editorData ahead of time, so that a typed renderer can be called
 * later with only a context.
 */
package fleet.frontend

import androidx.compose.runtime.Composable
import elnovia.ui.components.editor.EditorData
import andel.lines.Interline
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

internal class RenderEntityInterlineRendererClosure1x1x1<T>(
  private val renderer: @Composable (ElnoviaContext, T, BoundedOpenMap<EditorData, Any>) -> Unit,
  private val interline: Interline,
  private val editorData: BoundedOpenMap<EditorData, Any>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // No plugin scope is applied here: the given context is used as is, and the stored interline
    // is cast to T.
    renderer(context, uncheckedCast(interline), editorData)
  }
}
