/*
 * Supplies the fallback spellchecking strategy, which gives only non-whitespace leaf nodes a
 * tokenizer; that tokenizer splits the leaf's text as plain text and moves each token range to the
 * node's absolute position.
 */
package fleet.plugins.grazie.frontend.spellchecker

import andel.text.shift

import fleet.ast.WhitespaceNodeAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.getAspectMap

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow

internal object DefaultAstSpellcheckingStrategy : AstSpellcheckingStrategy {
  override suspend fun obtainTokenizer(element: SyntaxNode): Tokenizer? {
    if (!element.isLeaf()) return null

    val whitespaceAspects = getAspectMap(WhitespaceNodeAspect.Id)
    // Whitespace leaves, either by type or by the language's aspect map, are not checked
    val aspect = element.type as? WhitespaceNodeAspect ?: whitespaceAspects.get(element.type)
    if (aspect != null) return null

    return object : Tokenizer {
      override suspend fun tokenize(element: SyntaxNode): Flow<Tokenizer.Token> {
        val text = element.text
        // Texts of 2 characters, of 36 or more, or blank yield no tokens.
        if (text.length < 3 || text.length >= 36 || text.isBlank()) {
          return emptyFlow()
        }
        // Token ranges start relative to the leaf text, so a 0..4 token in a leaf starting at 100
        // becomes 100..104.
        return tokenizePlainText(text).map { it.copy(range = it.range.shift(element.startOffset)) }.asFlow()
      }
    }
  }
}
