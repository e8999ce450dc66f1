/*
 * Builds a developer panel for running queries against a database cell, with an editor seeded from
 * the first example query, an examples picker and a result area. databaseQueryView owns the editor
 * and result state cells and passes them to the column content. queryResult renders a Result
 * either as an error line or as a scrollable table. The initial result is computed once, when the
 * state is created, so the panel shows output before any handler runs an edited query.
 */
package fleet.plugins.devkit.frontend.db

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.rql.QueryResult
import com.jetbrains.rhizomedb.rql.executeQuery

import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.theme
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.scroll

// Sample queries offered in the examples dropdown: display name to query text
internal val examples = listOf(
  "All documents" to "SELECT * FROM DocumentEntity",
  "Documents with daemon" to """
SELECT fileAddress
FROM DocumentFileEntity, DocumentDaemonEntity
WHERE DocumentFileEntity.document = DocumentDaemonEntity.document
  -- AND fileAddress LIKE '%.json%'
""".trimIndent(),
  "Username per document" to """
SELECT fileAddress, username
FROM DocumentFileEntity, EditorEntity, UserEntity
WHERE DocumentFileEntity.document = EditorEntity.document
  AND EditorEntity.user = UserEntity.eid
""".trimIndent(),
  "Documents with intellij daemon" to """
SELECT fileAddress
FROM DocumentFileEntity, DocumentDaemonEntity, DaemonApi
WHERE DocumentFileEntity.document = DocumentDaemonEntity.document
  AND DocumentDaemonEntity.daemonService = DaemonApi.eid
  AND DaemonApi.provider IN (SELECT eid FROM ServiceProviderEntity
                             WHERE presentableName = 'intellij')
""".trimIndent()
)

@Composable
internal fun ElnoviaContext.databaseQueryView(
  dbState: Cell<DB>,
) {
  // examples is a non-empty literal list, so first() cannot throw; the seed is "SELECT * FROM
  // DocumentEntity".
  val initialQuery = examples.first().second
  val editorState = state { simpleEditor(Text.fromString(initialQuery)) }
  // Matches the handler's logic, so a null database becomes a "No database to run" failure rather
  // than a thrown exception.
  val resultState = state {
    runCatching {
      (read(dbState) ?: error("No database to run")).executeQuery(initialQuery)
    }
  }
  Row {
    Spacer(Modifier.width(8.dp))
    Column(content = DatabaseQueryDatabaseQueryViewClosure1x1(editorState, dbState, resultState))
  }
}

@Composable
internal fun ElnoviaContext.examplesDropdown(
  editorState: StateCell<SimpleEditorState>,
) = Row(verticalAlignment = Alignment.CenterVertically) {
  UiText("Examples")
  Spacer(Modifier.width(6.dp))
  // The dropdown content is held to a fixed 400dp width beside its label.
  withModifier(Modifier.width(400.dp), DatabaseQueryExamplesDropdownClosure1x1(editorState))
}

@Composable
internal fun ElnoviaContext.queryEditor(
  editorState: StateCell<SimpleEditorState>,
) = withModifier(
  Modifier
    .border(Thickness.regular, theme[ThemeKeys.border], RoundedCornerShape(2.dp))
    .padding(8.dp)
    .width(800.dp)
    .heightIn(min = 160.dp)
) {
  // Long queries scroll inside the bordered box, which is 800dp wide and at least 160dp tall.
  scroll(content = DatabaseQueryQueryEditorClosure1x1(editorState))
}

@Composable
internal fun ElnoviaContext.queryResult(
  result: Result<QueryResult>
) {
  // A failure whose exception has no message renders as "Error: null".
  if (result.isFailure) {
    val msg = result.exceptionOrNull()?.message
    horizontalSeparator()
    UiText("Error: $msg", theme[ThemeKeys.backgroundError], paragraphStyle = ElnoviaParagraphStyle.multiline)
  }
  else {
    // This cannot throw, because the failure case is handled above.
    val queryResult = result.getOrThrow()
    // Keying on the result discards the remembered cell when a different result arrives, so a
    // fresh TableModel is built rather than keeping the one from the previous result.
    val modelCell = key(queryResult) { rememberCell { TableModel(header = queryResult.columnLabels, rows = queryResult.rows) } }
    horizontalSeparator()
    scroll {
      CellConsumer(modelCell, DatabaseQueryQueryResultClosure1x1)
    }
  }
}
