/*
 * A change-scope callback that passes the captured edits to doSearch for a text search session. It
 * uses the captured state's textSearchEditor and the entity's query as read when the callback
 * runs.
 */
package fleet.frontend.run.impl.terminal

import andel.operation.Operation

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.editor.doSearch
import fleet.frontend.run.impl.terminal.view.TerminalTextSearchSessionEntity
import fleet.frontend.run.impl.terminal.view.textSearchEditor

internal class TerminalStateUpdateTerminalStateClosure2x4x3x2(private val entity: TerminalTextSearchSessionEntity,
                                                              private val currentState: TerminalState,
                                                              private val edits: Operation) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Does nothing if the entity was removed before this change runs.
    if (entity.exists()) {
      change.doSearch(entity, currentState.textSearchEditor, entity.query, edits, false)
    }
  }
}
