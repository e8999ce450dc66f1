/*
 * Renders an interline in Compose by delegating to terminalInterline, passing the editor state
 * captured at construction along with the interline and its editor metadata.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import andel.editor.SimpleEditorState
import andel.lines.Interline

import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class TerminalEditorDataFillEditorDataEditorDataClosure1x2(val simpleEditorState: SimpleEditorState) : @Composable (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, interline: Interline, editorDataMeta: BoundedOpenMap<EditorData, Any>) {
    context.terminalInterline(interline, editorDataMeta, simpleEditorState)
  }
}
