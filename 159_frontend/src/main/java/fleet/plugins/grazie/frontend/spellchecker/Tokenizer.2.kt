package fleet.plugins.grazie.frontend.spellchecker

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import kotlinx.coroutines.flow.Flow

interface Tokenizer {
  /**
   * Returns null when the node cannot be tokenized, which is distinct from an empty flow.
   */
  suspend fun tokenize(element: SyntaxNode): Flow<Token>?

  data class Token(val text: CharSequence, val range: TextRange)
}
