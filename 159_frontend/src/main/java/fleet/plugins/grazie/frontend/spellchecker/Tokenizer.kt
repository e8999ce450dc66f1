/*
 * Contract for splitting a syntax node into a flow of text pieces, each paired with its text
 * range.
 */
package fleet.plugins.grazie.frontend.spellchecker

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import kotlinx.coroutines.flow.Flow

interface Tokenizer {
    suspend fun tokenize(element: SyntaxNode): Flow<Token>

    data class Token(val text: CharSequence, val range: TextRange)
}
