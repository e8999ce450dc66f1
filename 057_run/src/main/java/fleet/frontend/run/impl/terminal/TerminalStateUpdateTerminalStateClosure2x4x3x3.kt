/*
 * A change-scope callback that runs researchAll for a text search session on the captured state's
 * textSearchEditor. The query is read from the entity at run time rather than captured.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.editor.researchAll
import fleet.frontend.run.impl.terminal.view.TerminalTextSearchSessionEntity
import fleet.frontend.run.impl.terminal.view.textSearchEditor

internal class TerminalStateUpdateTerminalStateClosure2x4x3x3(private val entity: TerminalTextSearchSessionEntity,
                                                              private val currentState: TerminalState) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // The existence check keeps a deleted session from being searched.
    if (entity.exists()) {
      change.researchAll(entity, currentState.textSearchEditor, entity.query, false)
    }
  }
}
