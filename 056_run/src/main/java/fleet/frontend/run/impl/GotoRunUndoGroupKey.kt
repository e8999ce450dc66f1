/*
 * Supplies one shared undo group key whose attributes set the includeIntoLog flag to true.
 */
package fleet.frontend.run.impl

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupKey

internal object GotoRunUndoGroupKey : UndoGroupKey {
  override fun toAttributes(): UndoGroupAttributes = UndoGroupAttributes.with(UndoGroupAttributes.includeIntoLog, true)
}
