/*
 * Handles typing and deleting of quotes for one Rust string token type whose opening may carry a
 * prefix and any number of # marks, with the closing hashes matched to the opening ones.
 */
package fleet.language.rust

import andel.text.Text
import fleet.ast.AST
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.length
import fleet.frontend.lang.quoteHandler.MultilineRegexSingleTokenAstQuoteHandler

class RustQuoteHandler(elementType: IElementType, leadingSymbol: String) : MultilineRegexSingleTokenAstQuoteHandler(elementType, openQuote = "$leadingSymbol#*\"", closeQuote = "\"#*") {
  /**
   * A quote counts as closing only on the last character of a handled token of length two or more.
   */
  override fun isClosingQuote(offset: Long, text: Text, ast: AST<*>?): Boolean =
    withLeaf(offset, ast) { leaf ->
      leaf != null && leaf.type in tokenTypes && leaf.length >= 2 && offset == leaf.endOffset - 1
    }

  override fun getCloseQuoteByOpen(openQuote: String): String {
    // Mirrors the opening hash count, e.g. an opener with two hashes yields a quote followed by
    // two hashes.
    val hashCnt = openQuote.count { it == '#' }
    return "\"" + "#".repeat(hashCnt)
  }

  override fun getRangeToDeleteOnBackspace(offset: Long, text: Text, ast: AST<*>?): LongRange? {
    // Starts the parent's range one character earlier, so backspace also removes the character
    // before offset.
    val rangeToDeleteOnBackspace = super.getRangeToDeleteOnBackspace(offset, text, ast)
    return if (rangeToDeleteOnBackspace != null) {
      offset - 1..rangeToDeleteOnBackspace.last
    } else {
      null
    }
  }
}
