/*
 * Overwrites a document's whole text with a code-snippet chunk's content by replacing the range
 * from offset 0 to the current character count.
 */
package fleet.ai.frontend.api.internal

import andel.editor.MutableDocument
import andel.editor.replaceRange
import andel.text.TextRange

internal class AiChatBuildChunkedMessageSnippetEntityClosure2x1x1(
  private val chunk: IntermediateChunk,
) : (MutableDocument) -> Unit {
  override fun invoke(data: MutableDocument) {
    data.replaceRange(TextRange(0L, data.text.charCount), (chunk as IntermediateChunk.CodeSnippet).content)
  }
}
