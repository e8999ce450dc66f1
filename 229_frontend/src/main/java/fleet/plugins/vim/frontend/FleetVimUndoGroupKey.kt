/*
 * Builds undo-group attributes for a vim group id: included in the log, with a merge key made from
 * the id.
 */
package fleet.plugins.vim.frontend

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupKey

data class FleetVimUndoGroupKey(val groupId: Any?) : UndoGroupKey {
  override fun toAttributes(): UndoGroupAttributes {
    // A null groupId still yields a key, "vim.group.null".
    return UndoGroupAttributes.with(UndoGroupAttributes.includeIntoLog, true)
      .with(UndoGroupAttributes.mergeKey, "vim.group.$groupId")
  }
}
