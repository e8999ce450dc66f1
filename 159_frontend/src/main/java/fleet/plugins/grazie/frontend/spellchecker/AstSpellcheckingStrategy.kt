package fleet.plugins.grazie.frontend.spellchecker

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Returns a null tokenizer when the element has no tokenizer.
 */
interface AstSpellcheckingStrategy {
  suspend fun obtainTokenizer(element: SyntaxNode): Tokenizer?
}
