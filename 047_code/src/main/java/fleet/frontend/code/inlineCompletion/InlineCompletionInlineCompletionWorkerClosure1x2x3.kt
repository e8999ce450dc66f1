/*
 * Takes the editor out of an editor paired with an optional command record and ignores the record,
 * which may be null.
 */
package fleet.frontend.code.inlineCompletion

import andel.editor.EditorCommandType
import fleet.common.document.EditorEntity

object InlineCompletionInlineCompletionWorkerClosure1x2x3 : (Pair<EditorEntity, Pair<Long, EditorCommandType>?>) -> EditorEntity {
  override fun invoke(pair: Pair<EditorEntity, Pair<Long, EditorCommandType>?>): EditorEntity {
    return pair.first
  }
}
