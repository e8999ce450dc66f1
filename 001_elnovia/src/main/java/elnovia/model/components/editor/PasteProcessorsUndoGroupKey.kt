/*
 * Undo group key for paste processor edits, carrying empty undo group attributes.
 */
package elnovia.model.components.editor

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupKey

internal object PasteProcessorsUndoGroupKey : UndoGroupKey {
  override fun toAttributes(): UndoGroupAttributes = UndoGroupAttributes.empty()
}
