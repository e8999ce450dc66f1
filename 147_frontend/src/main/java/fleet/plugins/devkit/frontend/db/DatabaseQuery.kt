/*
 * Builds a developer view where a query typed into an editor is run against a rhizomedb database
 * and the outcome is shown as a table or an error. databaseQueryView puts the first example's
 * query into an editor state and runs it once into a Result state. It then passes both states and
 * the database cell to the column content. examplesDropdown and queryEditor both work on that same
 * editor state cell. queryResult turns a Result into either error text or a scrollable table built
 * from the result's column labels and rows.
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
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.scroll
import elnovia.ui.withModifier

/**
 * Pairs of display label and query text; the first pair's query is both the initial editor text
 * and the first query run. trimIndent on the multi-line entries drops the empty line right after
 * the opening quotes.
 */
internal val examples = listOf(
  "All documents" to "SELECT * FROM DocumentEntity",
  "Documents with daemon" to """
SELECT fileAddress
FROM DocumentFileEntity, DocumentDaemonEntity
WHERE DocumentFileEntity.document = DocumentDaemonEntity.document
  -- AND fileAddress LIKE '%.json%'""".trimIndent(),
  "Username per document" to """
SELECT fileAddress, username
FROM DocumentFileEntity, EditorEntity, UserEntity
WHERE DocumentFileEntity.document = EditorEntity.document
  AND EditorEntity.user = UserEntity.eid""".trimIndent(),
  "Documents with intellij daemon" to """
SELECT fileAddress
FROM DocumentFileEntity, DocumentDaemonEntity, DaemonApi
WHERE DocumentFileEntity.document = DocumentDaemonEntity.document
  AND DocumentDaemonEntity.daemonService = DaemonApi.eid
  AND DaemonApi.provider IN (SELECT eid FROM ServiceProviderEntity
                             WHERE presentableName = 'intellij')""".trimIndent(),
)

@Composable
fun ElnoviaContext.databaseQueryView(dbState: Cell<DB?>) {
  val initialQuery = examples.first().second
  // Holds the editable query text, which starts as the first example's query.
  val editorState = state { simpleEditor(Text.fromString(initialQuery)) }
  // The first example is run once up front so a result is shown right away
  val resultState = state {
    // runCatching turns a missing database or a failing query into a failed Result, so nothing is
    // thrown during composition.
    runCatching {
      val db =
        read(dbState) ?: error("No database to run")
      executeQuery(db, initialQuery)
    }
  }
  Row {
    Spacer(Modifier.width(8.dp))
    // The column content receives the editor, database and result states, so handlers inside it
    // can replace the shown result.
    Column(content = DatabaseQueryDatabaseQueryViewClosure1x1(editorState, dbState, resultState))
  }
}

@Composable
internal fun ElnoviaContext.examplesDropdown(editorState: StateCell<SimpleEditorState>) {
  Row(verticalAlignment = Alignment.CenterVertically) {
    UiText("Examples")
    Spacer(Modifier.width(6.dp))
    // The dropdown content gets a fixed 400dp width.
    withModifier(Modifier.width(width = 400.dp),
                 DatabaseQueryExamplesDropdownClosure1x1(editorState),
    )
  }
}

@Composable
internal fun ElnoviaContext.queryEditor(editorState: StateCell<SimpleEditorState>) {
  // The border is applied before the padding, so the 8dp padding sits inside the border; the
  // minimum height of 160dp keeps an empty editor visible.
  withModifier(Modifier
                 .border(Thickness.regular, theme.get(ThemeKeys.border), RoundedCornerShape(2.dp))
                 .padding(8.dp)
                 .width(800.dp)
                 .heightIn(min = 160.dp)) {
    scroll(content = DatabaseQueryQueryEditorClosure1x1(editorState))
  }
}

@Composable
internal fun ElnoviaContext.queryResult(result: Result<QueryResult>) {
  // Only the exception message is shown; a null message is printed as "null".
  if (result.isFailure) {
    val e = result.exceptionOrNull()?.message
    horizontalSeparator()
    UiText("Error: $e", color = theme.get(ThemeKeys.backgroundError), style = ElnoviaParagraphStyle.multiline)
  }
  else {
    // Cannot throw here, because the failure case is handled above.
    val queryResult = result.getOrThrow()
    // The table model is remembered per successful result, so it is not
    // rebuilt on each recomposition.
    val tableModelCell = key(queryResult) { rememberCell { TableModel(queryResult.columnLabels, queryResult.rows) } }
    horizontalSeparator()
    // The table sits in its own scroll area, so wide or long results can be scrolled.
    scroll {
      CellConsumer(tableModelCell, DatabaseQueryQueryResultClosure1x1)
    }
  }
}
