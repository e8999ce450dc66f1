/*
 * Composes one terminal interline, choosing the drawing path by its runtime type. Process and text
 * overlay interlines use dedicated terminal renderers. Any other interline falls back to its own
 * renderer and draws nothing when that renderer is null.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import andel.editor.SimpleEditorState
import andel.lines.Interline
import androidx.compose.runtime.State
import com.jetbrains.rhizomedb.exists
import fleet.frontend.renderer
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class TerminalInterlinesTerminalInterlineClosure1x1(
  private val interline: Interline,
  private val simpleEditorState: SimpleEditorState,
  private val editorDataMeta: BoundedOpenMap<EditorData, Any>,
) : @Composable (ElnoviaContext, State<BoundedOpenMap<EditorData, Any>>) -> Unit {
  @Composable override fun invoke(cellConsumer: ElnoviaContext, editorDataMetaState: State<BoundedOpenMap<EditorData, Any>>) {
    when {
      interline is ProcessInterline -> cellConsumer.terminalProcessInterline(interline)
      // An overlay whose entity no longer exists draws nothing. Unlike the fallback, this branch
      // gets the live metadata state rather than the snapshot captured at construction.
      interline is TextOverlayInterline -> if (interline.entity.exists()) {
        cellConsumer.terminalTextOverlayInterline(interline, editorDataMetaState, simpleEditorState)
      }
      else -> interline.renderer?.invoke(cellConsumer, interline, editorDataMeta)
    }
  }
}
