/*
 * Renders developer views of the editor's undo state. undoDiagnosticActions registers a view type
 * under the id "edit-log-history" with a Unit serializer, so the view carries no state of its own.
 * UndoLog puts a vertical scroll around a column whose content is built from the given undo log.
 * EditLog draws each operation of an edit log as one row of its ops: deleted text is struck
 * through, inserted text is plain, and retained lengths are gray numbers.
 */
package fleet.plugins.devkit.frontend

import andel.EditLog
import andel.operation.Op
import andel.undo.UndoLog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId

import kotlinx.serialization.builtins.serializer

import elnovia.ElnoviaContext
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

fun ContributionScope.undoDiagnosticActions() {
  viewType(ViewTypeId("edit-log-history"), Unit.serializer(), UndoActionsUndoDiagnosticActionsClosure)
}

internal fun ElnoviaContext.UndoLog(undoLog: UndoLog) {
  scroll(
    direction = ScrollDirection.VERTICAL,
    ) {
    Column(content = UndoActionsUndoLogClosure1x1(undoLog))
  }
}

internal fun ElnoviaContext.EditLog(editLog: EditLog) {
  // The solid line drawn through the text marks deleted text; it is built once and reused for
  // every delete fragment.
  val lineTh = ElnoviaTextDecoration(style = ElnoviaTextDecoration.Style.SOLID, position = ElnoviaTextDecoration.Position.THROUGH)
  if (editLog.operations.isNotEmpty()) {
    editLog.operations.forEachIndexed { operationIdx, operation ->
      Row {
        // Each row starts with the operation's zero-based index, such as "0. " or "1. ".
        UiText("$operationIdx. ", fontFamily = TextStyleKeys.code)
        operation.ops.forEach { op ->
          when (op) {
            is Op.Replace -> Row {
              // Empty sides are skipped, so a pure insertion shows no empty struck fragment; a
              // Replace that deletes "a" and inserts "b" shows a struck "a" followed by "b".
              if (op.delete.isNotEmpty()) {
                Row {
                  UiText(op.delete.escape(), decoration = lineTh, fontFamily = TextStyleKeys.code)
                  Spacer(Modifier.width(4.dp))
                }
              }
              if (op.insert.isNotEmpty()) {
                Row {
                  UiText(op.insert.escape(), fontFamily = TextStyleKeys.code)
                  Spacer(Modifier.width(4.dp))
                }
              }
            }
            is Op.Retain -> if (op.len > 0L) {
              // This is reached only for positive lengths, so zero-length retains add nothing to
              // the row.
              Row {
                UiText("${op.len}", color = Color.Gray, fontFamily = TextStyleKeys.code)
                Spacer(Modifier.width(4.dp))
              }
            }
          }
        }
      }
    }
  } else {
    // Shown in place of any rows when the log has no operations.
    UiText("Edit log is empty", fontFamily = TextStyleKeys.code)
  }
}

// Makes newlines, spaces and tabs visible
private fun String.escape() : String = replace("\n", "\\n").replace(" ", "\\s").replace("\t", "\\t")
