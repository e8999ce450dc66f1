/*
 * Draws an editor's edit log inside a Compose column, showing placeholder text when there is no
 * editor or the log has no operations. Otherwise it draws one row per operation, with that
 * operation's ops placed side by side. Retains show their length in gray, and replaces show the
 * deleted text struck through with the given decoration, followed by the inserted text. Newlines
 * are escaped, and items are separated by 4 dp gaps.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import andel.operation.Op
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaTextDecoration

// Renders the edit log of the given editor, one row per operation.
internal class UndoActionsUndoDiagnosticActionsClosure1x2x1x1x1(
  private val editor: EditorEntity?,
  private val strikethrough: ElnoviaTextDecoration,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      if (editor != null) {
        val log = editor.document.editLogEntity.editLog
        if (log.operations.isEmpty()) {
          UiText("Edit log is empty")
        }
        else {
          log.operations.map { operation ->
            Row {
              // Zero-length retains draw nothing, and an empty delete or insert half of a replace
              // is skipped, so a pure insertion shows only its new text.
              operation.ops.mapNotNull { op ->
                when (op) {
                  is Op.Retain -> {
                    // Example: retain 5, then replace "x" with "y", shows a gray 5, a
                    // struck-through x, and then y.
                    if (op.len > 0) Row {
                      UiText(op.len.toString(), color = Color.Gray)
                      Spacer(Modifier.width(4.dp))
                    } else null
                  }
                  is Op.Replace -> {
                    Row {
                      if (op.delete.isNotEmpty()) Row {
                        UiText(op.delete.escapeNewLines(), textDecoration = strikethrough)
                        Spacer(Modifier.width(4.dp))
                      }
                      if (op.insert.isNotEmpty()) Row {
                        UiText(op.insert.escapeNewLines())
                        Spacer(Modifier.width(4.dp))
                      }
                    }
                  }
                }
              }
            }
          }
        }
      } else
        UiText("No editor selected")
    }
  }
}
