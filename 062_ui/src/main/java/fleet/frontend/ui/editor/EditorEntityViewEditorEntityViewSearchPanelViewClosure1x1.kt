/*
 * Shows the editor search panel. It remembers a cell holding the editor's text search session
 * state and redraws the panel from each value that cell delivers.
 */
package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.frontend.editor.TextSearchSessionComponentEntity
import fleet.frontend.editor.TextSearchSessionEntity
import elnovia.ElnoviaContext

internal class EditorEntityViewEditorEntityViewSearchPanelViewClosure1x1(
  val editor: EditorEntity,
  val searchSession: TextSearchSessionComponentEntity
) : (ElnoviaContext) -> Unit {
  override fun invoke(ctx: ElnoviaContext) {
    // The cell is built from the editor alone; `searchSession` is used only when the panel is
    // drawn.
    val textSearchSessionCell = ctx.rememberCell(EditorEntityViewEditorEntityViewSearchPanelViewTextSearchSessionCellClosure1x1x1(editor))
    // `searchSession` must really be a `TextSearchSessionEntity`, or the cast below throws.
    ctx.CellConsumer(textSearchSessionCell) { textSearchSessionState ->
      EditorSearchPanel(searchSession as TextSearchSessionEntity, textSearchSessionState)
    }
  }
}
