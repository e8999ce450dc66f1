/*
 * Builds the editor data for one diff side by copying the editor's current data and adding entries
 * to its meta map. The horizontal scroll state and the paint-current-line flag are always added.
 * An interline host key and the left and right padding widths are added only when they are given.
 */
package fleet.diff.frontend

import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.EditorLeftPaddingWidth
import elnovia.ui.components.editor.EditorRightPaddingWidth
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.editor.InterlineHostKeyEditorDataKey
import elnovia.ui.components.editor.PaintCurrentLine
import elnovia.ui.components.editor.ParentInterlineHostKeyEditorDataKey
import elnovia.ui.core.ScrollState

internal class DiffViewDiffSideEditorViewEditorDataCellClosure1x1(
  val editor: DiffSideEditor,
  val scrollState: StateCell<ScrollState>,
  val paintCurrentLine: Boolean,
  val interlineHostKey: InterlineHostKey?,
  val leftPadding: Dp?,
  val rightPadding: Dp?,
) : (ElnoviaContext) -> EditorData {
  /**
   * Each optional value is added only when it is not null; otherwise the meta passes through
   * unchanged. A host key is stored under both the parent and the own interline keys. For example,
   * with leftPadding 8.dp and rightPadding null, only EditorLeftPaddingWidth is added.
   */
  override fun invoke(rememberCell: ElnoviaContext): EditorData =
    editor.data.copy(meta = editor.data.meta
        .assoc(EditorHorizontalScrollState, scrollState)
        .assoc(PaintCurrentLine, paintCurrentLine)
        .let { meta ->
          interlineHostKey?.let { hostKey ->
            meta
              .assoc(ParentInterlineHostKeyEditorDataKey, hostKey)
              .assoc(InterlineHostKeyEditorDataKey, hostKey)
          } ?: meta
        }
        .let { meta ->
          leftPadding?.let { meta.assoc(EditorLeftPaddingWidth, it) } ?: meta
        }
        .let { meta ->
          rightPadding?.let { meta.assoc(EditorRightPaddingWidth, it) } ?: meta

        }
   )
}
