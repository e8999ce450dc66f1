package fleet.frontend.code.daemon.ui

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupKey

/**
 * The undo group of the edits a quick fix makes, described by its [title] when one is given.
 */
data class QuickFixUndoGroupKey(val title: String?) : UndoGroupKey {
  override fun toAttributes(): UndoGroupAttributes =
    UndoGroupAttributes.empty().withNotNull(UndoGroupAttributes.description, title)
}
