package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.editor.TextSearchSessionEntity

/**
 * A text search session for a terminal editor.
 */
interface TerminalTextSearchSessionEntity: TextSearchSessionEntity {
  /**
   * Deleting the output holder also deletes this search session.
   */
  @CascadeDeleteBy
  var outputHolderEntity: EntityWithOutput
}
