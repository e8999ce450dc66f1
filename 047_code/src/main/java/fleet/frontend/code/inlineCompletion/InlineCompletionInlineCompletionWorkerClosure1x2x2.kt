/*
 * Predicate over an editor paired with an optional command record: true only when the record
 * exists and its command type is neither NAVIGATION nor GENERATED_EDIT.
 */
package fleet.frontend.code.inlineCompletion

import andel.editor.EditorCommandType
import fleet.common.document.EditorEntity

object InlineCompletionInlineCompletionWorkerClosure1x2x2 : (Pair<EditorEntity, Pair<Long, EditorCommandType>?>) -> Boolean {
  override fun invoke(pair: Pair<EditorEntity, Pair<Long, EditorCommandType>?>): Boolean {
    val second = pair.second
    // Example: (editor, null) gives false, and so does a NAVIGATION command.
    return second != null && second.second != EditorCommandType.NAVIGATION && second.second != EditorCommandType.GENERATED_EDIT
  }
}
