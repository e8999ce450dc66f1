/*
 * Renders a group of postlines with the renderer of the first pair's postline, passing it every
 * pair and the editor data. Nothing is drawn when that postline has no renderer.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import andel.lines.Postline
import fleet.frontend.renderer
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class EditorEntityViewPostlinesViewClosure1x1x3x1(val pairs: List<Pair<Long, Postline>>, val editorData: BoundedOpenMap<EditorData, Any>)
  : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(mouseBlocker: ElnoviaContext) {
    // first() throws on an empty list, so pairs needs at least one entry. Renderers on the other
    // postlines are ignored.
    val renderer = pairs.first().second.renderer

    if (renderer != null) {
      renderer(mouseBlocker, pairs, editorData)
    }
  }
}
