/*
 * Overwrites a mutable document's whole text with the snippet chunk's content, replacing the range
 * from offset 0 to the current character count.
 */
package fleet.ai.frontend.api.internal

import andel.editor.MutableDocument
import andel.editor.replaceRange
import andel.text.TextRange

internal class AiChatCreateSnippetClosure2x1(private val chunk: IntermediateChunk.CodeSnippet) : (MutableDocument) -> Unit {
    override fun invoke(mutate: MutableDocument) {
        mutate.replaceRange(TextRange(0, mutate.text.charCount), chunk.content)
    }
}
