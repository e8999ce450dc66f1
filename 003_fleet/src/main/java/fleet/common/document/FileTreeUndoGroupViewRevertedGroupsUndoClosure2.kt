/*
 * Singleton predicate that matches undo groups by the type of their log data.
 */
package fleet.common.document

import andel.undo.UndoGroupReference

internal object FileTreeUndoGroupViewRevertedGroupsUndoClosure2: (UndoGroupReference) -> Boolean {
  /**
   * File view and file tree view references are accepted; every other log data value is rejected.
   */
  override fun invoke(reference: UndoGroupReference): Boolean = when(val it = reference.logData) {
    is FileViewLogDataReference -> true
    is FileTreeViewLogDataReference -> true
    else -> false
  }
}
