/*
 * Projects an editor and action pair down to its editor, discarding the timestamp and command type
 * entirely.
 */
package fleet.frontend.code.inlineCompletion

import andel.editor.EditorCommandType
import fleet.common.document.EditorEntity

object InlineCompletionInlineCompletionWorkerClosure1x2x3 : (Pair<EditorEntity, Pair<Long, EditorCommandType>?>) -> EditorEntity {
  override fun invoke(pair: Pair<EditorEntity, Pair<Long, EditorCommandType>?>) = pair.first
}
