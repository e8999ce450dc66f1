package fleet.common.document

import andel.undo.UndoGroupKey

/**
 * Key of the undo groups made by edits a backend asks for (completion, fixes, reformatting);
 * subclasses add their own attributes. The companion is the plain key.
 */
open class BackendUndoGroupKey : UndoGroupKey {
  companion object : BackendUndoGroupKey()
}
