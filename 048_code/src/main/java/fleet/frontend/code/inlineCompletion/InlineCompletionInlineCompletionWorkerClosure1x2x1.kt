/*
 * Pairs a layout's editor with its last user action, which is a timestamp and a command type that
 * may be null.
 */
package fleet.frontend.code.inlineCompletion

import andel.editor.EditorCommandType
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutEntity

object InlineCompletionInlineCompletionWorkerClosure1x2x1 : (EditorLayoutEntity) -> Pair<EditorEntity, Pair<Long, EditorCommandType>?> {
  override fun invoke(layout: EditorLayoutEntity) = layout.editor to layout.userActionTimestamp
}
