/*
 * A change-scope callback that reruns researchAll for a text search session over the captured
 * state's textSearchEditor, using the entity's current query.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.editor.researchAll
import fleet.frontend.run.impl.terminal.view.TerminalTextSearchSessionEntity
import fleet.frontend.run.impl.terminal.view.textSearchEditor

internal class TerminalStateUpdateTerminalStateClosure2x4x3x1(private val entity: TerminalTextSearchSessionEntity,
                                                              private val currentState: TerminalState) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Skipped once the session entity no longer exists, so a removed session is never searched.
    if (entity.exists()) {
      change.researchAll(entity, currentState.textSearchEditor, entity.query, false)
    }
  }
}
