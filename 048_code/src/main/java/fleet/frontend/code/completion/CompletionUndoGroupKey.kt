package fleet.frontend.code.completion

import andel.undo.UndoGroupAttributes
import fleet.common.document.BackendUndoGroupKey
import fleet.util.UID

class CompletionUndoGroupKey(
  val description: String? = null,

  // A sessionId allows merging consecutive changes into a single undo group.
  val sessionId: UID,
) : BackendUndoGroupKey() {

  /**
   * Description falls back to a fixed label; the merge key is the session id, so changes sharing
   * one session merge into one undo group.
   */
  override fun toAttributes(): UndoGroupAttributes {
    return super.toAttributes()
      .with(UndoGroupAttributes.description, description ?: "Codeinsight completion")
      .with(UndoGroupAttributes.mergeKey, sessionId.toString())
  }
}
