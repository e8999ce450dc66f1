/*
 * Event handler that runs whatever query is currently in the editor. It reads the editor text,
 * executes it against the database cell inside runCatching and stores the success or failure in
 * the shared result state.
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

internal class DatabaseQueryDatabaseQueryViewClosure1x1x1(
  private val editorState: StateCell<SimpleEditorState>,
  private val resultState: StateCell<Result<QueryResult>>,
  private val dbState: Cell<DB?>
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    val query = scope.read(editorState).document.text.view().charSequence().toString()
    val result = scope.runCatching {
      // A null database becomes a failed Result with the message "No database to run", so it is
      // shown as an error and not thrown.
      val db = read(dbState) ?: error("No database to run")
      executeQuery(db, query)
    }
    resultState.update { result }
  }
}
