/*
 * Builds a completion response that has no items, made of a new random UID, a source position at
 * the initial offset in the editor's document, and an empty flow.
 */
package fleet.language.json

import fleet.common.document.EditorEntity
import fleet.common.document.SourcePosition
import fleet.protocol.code.completion.LocalCompletionResponse
import fleet.util.UID
import kotlinx.coroutines.flow.emptyFlow

internal class SchemaBasedCompletionProviderCollectCompletionItemsEmptyCompletionClosure2(private val editor: EditorEntity, private val initialOffset: Long) : () -> LocalCompletionResponse {
  override fun invoke(): LocalCompletionResponse {
    return LocalCompletionResponse(UID.random(), SourcePosition(editor.document, initialOffset), emptyFlow())
  }
}
