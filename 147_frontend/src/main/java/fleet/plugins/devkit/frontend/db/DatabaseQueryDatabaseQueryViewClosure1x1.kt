/*
 * Lays out the database query panel from top to bottom: a header, an example picker, the query
 * editor, a Run button and the result view, with fixed spacers between them. The picker, the
 * editor and the Run handler all receive the same editor state cell.
 */
package fleet.plugins.devkit.frontend.db

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import andel.editor.SimpleEditorState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.rql.QueryResult
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.Cell
import elnovia.StateCell

internal class DatabaseQueryDatabaseQueryViewClosure1x1(
  private val editorState: StateCell<SimpleEditorState>,
  private val dbState: Cell<DB?>,
  private val resultState: StateCell<Result<QueryResult>>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      UiText("Database Query", style = TextStyleKeys.header2)
      Spacer(Modifier.height(8.dp))
      (columnScope as ElnoviaContext).examplesDropdown(editorState)
      Spacer(Modifier.height(8.dp))
      (columnScope as ElnoviaContext).queryEditor(editorState)
      Spacer(Modifier.height(8.dp))
      Button(
        text = "Run",
        onClick = DatabaseQueryDatabaseQueryViewClosure1x1x1(editorState, resultState, dbState)
      )
      Spacer(Modifier.height(16.dp))
      (columnScope as ElnoviaContext).queryResult(columnScope.read(resultState))
    }
  }
}
