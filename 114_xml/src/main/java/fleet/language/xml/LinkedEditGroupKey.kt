/*
 * Undo group key whose attributes always carry mergeAlways set to true.
 */
package fleet.language.xml

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupKey

internal object LinkedEditGroupKey : UndoGroupKey {
  override fun toAttributes(): UndoGroupAttributes {
    return UndoGroupAttributes.with(UndoGroupAttributes.mergeAlways, true)
  }
}
