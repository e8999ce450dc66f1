/*
 * Undo outcome holding a reference to the undo group position, or null.
 */
package elnovia.model.components.editor

import andel.undo.UndoGroupReference

data class UndoResult(val undoGroupPosition: UndoGroupReference?)
