/*
 * Passes an editor and action pair only when an action is present and its type is neither
 * NAVIGATION nor GENERATED_EDIT, so a null action gives false.
 */
package fleet.frontend.code.inlineCompletion

import andel.editor.EditorCommandType
import fleet.common.document.EditorEntity

object InlineCompletionInlineCompletionWorkerClosure1x2x2 : (Pair<EditorEntity, Pair<Long, EditorCommandType>?>) -> Boolean {
  override fun invoke(pair: Pair<EditorEntity, Pair<Long, EditorCommandType>?>) =
    pair.second != null && pair.second!!.second != EditorCommandType.NAVIGATION && pair.second!!.second != EditorCommandType.GENERATED_EDIT
}
