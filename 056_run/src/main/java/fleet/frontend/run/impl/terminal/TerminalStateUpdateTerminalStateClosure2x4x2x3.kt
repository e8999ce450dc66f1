/*
 * Defines a closure that reruns a full text search inside a database change. It reruns only while
 * the search session entity still exists.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.editor.researchAll
import fleet.frontend.run.impl.terminal.view.TerminalTextSearchSessionEntity
import fleet.frontend.run.impl.terminal.view.textSearchEditor

/**
 * Holds the session and terminal state so the search can run later, when a change scope is
 * supplied.
 */
internal class TerminalStateUpdateTerminalStateClosure2x4x2x3(private val session: TerminalTextSearchSessionEntity, private val currentState: TerminalState) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Skips the search if the session was deleted before this change ran.
    if (exists(session)) {
      val editor = currentState.textSearchEditor
      change.researchAll(session, editor, session.query, false)
    }
  }
}
