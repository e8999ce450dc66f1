package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

/**
 * Content of a text overlay interline: the entity's renderer, given the editor metadata and the
 * text of the line before the overlay.
 */
internal class TerminalInterlinesTerminalTextOverlayInterlineClosure1x1x1(
  val renderer: @Composable ElnoviaContext.(TerminalTextOverlayEntity, State<BoundedOpenMap<EditorData, Any>>, String) -> Unit,
  val entity: TerminalTextOverlayEntity,
  val editorDataMetaCell: State<BoundedOpenMap<EditorData, Any>>,
  val prefix: String,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.renderer(entity, editorDataMetaCell, prefix)
  }
}
