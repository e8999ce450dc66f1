/*
 * Singleton predicate that tests the runtime type of an undo group's log data.
 */
package fleet.common.document

import andel.undo.UndoGroupReference

internal object FileTreeUndoGroupViewRevertedGroupsRedoClosure2: (UndoGroupReference) -> Boolean {
  /**
   * True only for file view or file tree view log data references; any other log data gives false.
   */
  override fun invoke(reference: UndoGroupReference): Boolean = when(val it = reference.logData) {
    is FileViewLogDataReference -> true
    is FileTreeViewLogDataReference -> true
    else -> false
  }
}
