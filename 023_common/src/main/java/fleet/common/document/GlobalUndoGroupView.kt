package fleet.common.document

import andel.undo.AbstractUndoGroup

/** An undo group of some log, read from one group of the global undo log. */
abstract class GlobalUndoGroupView(val globalGroup: GlobalUndoGroup) : AbstractUndoGroup() {
  /** What the group changes, for logs and debugging. */
  abstract val contentDebugInfo: String

  override fun toString(): String = "${this::class.simpleName}($contentDebugInfo)"
}
