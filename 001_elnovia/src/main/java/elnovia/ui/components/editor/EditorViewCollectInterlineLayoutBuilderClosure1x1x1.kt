/*
 * Composable function object that, when invoked with a context, forwards that context to the
 * stored renderer along with the interline and editor data map captured at construction.
 */
package elnovia.ui.components.editor

import andel.lines.Interline
import androidx.compose.runtime.Composable
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

internal class EditorViewCollectInterlineLayoutBuilderClosure1x1x1(private val
    renderer: (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>) -> Unit,
    private val interline: Interline, private val editorDataMeta: BoundedOpenMap<EditorData, Any>) :
    @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(runtimeContext: ElnoviaContext) {
    renderer.invoke(runtimeContext, interline, editorDataMeta)
  }
}
