/*
 * Undo group key for AI code generation: keys built from the same groupId share a merge key, and
 * data-class equality compares groupId.
 */
package fleet.ai.frontend.editor

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupKey

data class AiUndoGroupKey(val groupId: Any?) : UndoGroupKey {

  override fun toAttributes(): UndoGroupAttributes =
    UndoGroupAttributes.with(UndoGroupAttributes.description, "AI Code Generation")
      .with(UndoGroupAttributes.mergeKey, "ai.group.$groupId")
      .with(UndoGroupAttributes.includeIntoLog, true)

}
