/*
 * Draws an interline by handing the context, the interline and the editor metadata to the renderer
 * attached to it.
 */
package fleet.frontend.ui.editor

import andel.lines.Interline
import androidx.compose.runtime.Composable
import fleet.frontend.renderer
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

object EditorEntityViewInterlineRendererClosure : @Composable (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, interline: Interline, meta: BoundedOpenMap<EditorData, Any>) {
    // The non-null assertion throws when the interline has no renderer.
    val renderer = interline.renderer!!
    renderer(context, interline, meta)
  }
}
