/*
 * Defines a closure that applies a search update for a given set of edits inside a database
 * change. It does nothing once the search session entity is gone.
 */
package fleet.frontend.run.impl.terminal

import andel.operation.Operation
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.editor.doSearch
import fleet.frontend.run.impl.terminal.view.TerminalTextSearchSessionEntity
import fleet.frontend.run.impl.terminal.view.textSearchEditor

/**
 * The edits operation is captured at construction and passed unchanged to the search call.
 */
internal class TerminalStateUpdateTerminalStateClosure2x4x2x2(
  private val session: TerminalTextSearchSessionEntity,
  private val currentState: TerminalState,
  private val edits: Operation
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Skips the search if the session entity no longer exists.
    if (exists(session)) {
      val editor = currentState.textSearchEditor
      // Uses the session's current query together with the captured edits, on the editor taken
      // from the captured terminal state.
      change.doSearch(session, editor, session.query, edits, false)
    }
  }
}
