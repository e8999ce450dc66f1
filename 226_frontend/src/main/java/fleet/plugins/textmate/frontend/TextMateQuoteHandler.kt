/*
 * Decides where TextMate-highlighted text gets automatic quote pairing, using the parsed tree's
 * leaf at the caret and the language's smart-typing pairs from the preferences registry. A quote
 * counts only when the leaf's scope chain includes a scope named with "string.quoted". Opening
 * versus closing is told apart by isInsideLiteral, which walks back over neighbouring
 * quoted-string leaves. Pair lookup matches the preferences entry whose selector equals the leaf's
 * outermost named scope.
 */
package fleet.plugins.textmate.frontend

import fleet.frontend.lang.quoteHandler.QuoteHandler
import andel.text.Text
import andel.text.charSequence
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.util.takeWhileInclusive
import org.jetbrains.plugins.textmate.language.preferences.PreferencesRegistry
import org.jetbrains.plugins.textmate.language.preferences.TextMateAutoClosingPair
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

fun createQuoteHandler(textMateModel: TextMateModel): QuoteHandler = TextMateQuoteHandler(textMateModel.preferencesRegistry)

internal class TextMateQuoteHandler(private val preferencesRegistry: PreferencesRegistry) : QuoteHandler {

  // Yields the element's own scope first, then each parent outward, so last() is the outermost
  // scope; a null scope gives an empty sequence.
  private fun TMElementType.scopesUpToParent() =
    generateSequence(scope) { it.parent }

  private fun Sequence<TextMateScope>.relatesToQuotes(): Boolean =
    any { "string.quoted" in (it.scopeName ?: "") }

  override fun isOpeningQuote(offset: Long, text: Text, ast: AST<*>?): Boolean {
    val elementType = ast?.root()?.leafByOffset(offset)?.type
    return if (elementType is TMElementType) {
      // Anything other than a TextMate leaf returns false, so only TextMate-parsed files take
      // part.
      val typedChar = text.getCharAtOffset(offset)
      preferencesRegistry.isPossibleLeftSmartTypingBrace(typedChar) &&
        elementType.scopesUpToParent().relatesToQuotes() &&
        !isInsideLiteral(offset, text, ast)
    }
    else {
      false
    }
  }

  override fun isClosingQuote(offset: Long, text: Text, ast: AST<*>?): Boolean {
    val elementType = ast?.root()?.leafByOffset(offset)?.type
    return if (elementType is TMElementType) {
      val typedChar = text.getCharAtOffset(offset)
      preferencesRegistry.isPossibleRightSmartTypingBrace(typedChar) &&
        elementType.scopesUpToParent().relatesToQuotes() &&
        isInsideLiteral(offset, text, ast)
    }
    else {
      false
    }
  }

  // Returns true whenever no closing pair is known or the leaf is not a TextMate leaf.
  override fun missingClosingQuote(offset: Long, text: Text, ast: AST<*>?): Boolean {
    val leaf = ast?.root()?.leafByOffset(offset)
    val typedChar = text.getCharAtOffset(offset)
    val elementType = leaf?.type
    if (leaf != null && elementType is TMElementType) {
      val closingQuote = elementType.findClosingQuote(typedChar)
      if (closingQuote != null) {
        // Scans forward over siblings still inside a quoted string and stops after the first whose
        // text is the closing quote; e.g. typing the opening quote of "abc with no matching leaf
        // after it leaves that quote absent from the list, so the result is true.
        val nextSiblings = generateSequence(leaf.nextSibling()) {
          it.nextSibling()
        }.takeWhile {
          val nextElementType = it.type
          nextElementType is TMElementType && nextElementType.scopesUpToParent().relatesToQuotes()
        }.takeWhileInclusive {
          !(closingQuote `contentEquals` it.text)
        }.toList()
        return nextSiblings.isEmpty() || !(closingQuote `contentEquals` nextSiblings.last().text)
      }
    }
    return true
  }

  override fun isInsideLiteral(offset: Long, text: Text, ast: AST<*>?): Boolean {
    val leaf = ast?.root()?.leafByOffset(offset)
    val elementType = leaf?.type
    val typedChar = text.getCharAtOffset(offset)
    // Only Regular element types are checked; the typed character is treated as a right quote and
    // mapped back to its left partner.
    if (elementType is TMElementType.Regular) {
      val openingQuote = elementType.findOpeningQuote(typedChar)
      if (openingQuote != null) {
        val prevSiblings = generateSequence(leaf!!.prevSibling()) {
          it.prevSibling()
        }.takeWhile {
          val prevElementType = it.type
          prevElementType is TMElementType && prevElementType.scopesUpToParent().relatesToQuotes()
        }.takeWhileInclusive {
          !(openingQuote `contentEquals` it.text)
        }.toList()
        // Non-empty means at least one preceding sibling lies in a quoted-string scope.
        return prevSiblings.isNotEmpty()
      }
    }
    return false
  }

  override fun getClosingQuote(offset: Long, text: Text, ast: AST<*>?): String {
    val typedChar = text.getCharAtOffset(offset)
    (ast?.root()?.leafByOffset(offset)?.type as? TMElementType)?.findClosingQuote(typedChar)?.let {
      return it
    }
    // Without a matching pair, the typed character itself serves as the closing quote.
    return typedChar.toString()
  }

  override fun getRangeToDeleteOnBackspace(offset: Long, text: Text, ast: AST<*>?): LongRange? {
    // The offset must leave room for a previous character; for two identical quotes with the caret
    // on the second, both are deleted.
    if (offset in 1 until text.charCount && isClosingQuote(offset, text, ast)) {
      return if (text.getCharAtOffset(offset) == text.getCharAtOffset(offset - 1)) {
        offset - 1..offset
      } else null
    }
    else {
      return null
    }
  }

  private fun TMElementType.findClosingQuote(leftQuote: Char): String? {
    return findSuitableSmartQuote { it.left == leftQuote.toString() }?.right?.toString()
  }

  private fun TMElementType.findOpeningQuote(rightQuote: Char): String? {
    return findSuitableSmartQuote { it.right == rightQuote.toString() }?.left?.toString()
  }

  private fun TMElementType.findSuitableSmartQuote(predicate: (TextMateAutoClosingPair) -> Boolean): TextMateAutoClosingPair? {
    // Preferences are matched only against the outermost scope's name, not inner scopes.
    val lastScope = scopesUpToParent().last()
    return preferencesRegistry.getPreferences(scope)
      .firstOrNull { it.scopeSelector `contentEquals` lastScope.scopeName }
      ?.smartTypingPairs
      ?.firstOrNull(predicate)
  }

  private fun Text.getCharAtOffset(offset: Long) =
    view().charSequence().getAbsolute(offset)

}
