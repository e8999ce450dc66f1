/*
 * Defines a closure that reruns a text search inside a database change. It reruns only while the
 * search session entity still exists.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.editor.researchAll
import fleet.frontend.run.impl.terminal.view.TerminalTextSearchSessionEntity
import fleet.frontend.run.impl.terminal.view.textSearchEditor

/**
 * Holds the session and the terminal state captured when the closure was built. It reads both
 * later, when it is invoked with a change scope.
 */
internal class TerminalStateUpdateTerminalStateClosure2x4x2x1(private val session: TerminalTextSearchSessionEntity, private val currentState: TerminalState) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Skips the work if the session entity was removed before this change ran.
    if (exists(session)) {
      val editor = currentState.textSearchEditor
      // Searches again with the query currently stored on the session, not one captured earlier.
      change.researchAll(session, editor, session.query, false)
    }
  }
}
