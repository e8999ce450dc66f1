/*
 * Reads the editor's text, runs it against the current database and replaces the shared result
 * cell with the wrapped outcome.
 */
package fleet.plugins.devkit.frontend.db

import andel.editor.SimpleEditorState
import andel.text.charSequence

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.rql.QueryResult
import com.jetbrains.rhizomedb.rql.executeQuery

import elnovia.Cell
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

// Runs the query currently in the editor and stores the outcome in the result state
internal class DatabaseQueryDatabaseQueryViewClosure1x1x1(
  val editorState: StateCell<SimpleEditorState>,
  val resultState: StateCell<Result<QueryResult>>,
  val dbState: Cell<DB>,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    // The whole document text is flattened into one String on each run.
    val query = scope.read(editorState).document.text.view().charSequence().toString()
    // A null database and any query error both become a failure Result instead of escaping the
    // handler.
    val result = scope.runCatching {
      (read(dbState) ?: error("No database to run")).executeQuery(query)
    }
    resultState.update { result }
  }
}
