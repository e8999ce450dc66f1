package fleet.language.python

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.quoteHandler.RegexSingleTokenAstQuoteHandler
import org.intellij.lang.annotations.Language

/**
 * Python string literals of [tokenTypes] whose quotes match [quotes]; the string prefix letters (`r`, `b`, `u`, `f`)
 * before the opening quote are skipped, and [multiline] says whether the literal may span lines.
 */
internal class PythonQuoteHandler(
  tokenTypes: List<Any>,
  @Language("RegExp") quotes: String,
  private val multiline: Boolean,
) : RegexSingleTokenAstQuoteHandler(tokenTypes, quotes) {
  override fun getOpenQuoteStrIfStartWith(leaf: SyntaxNode): String? {
    val text = leaf.text
    val prefixLength = text.takeWhile { it in "rRbBuUfF" }.length
    return openRegex.matchAt(text, prefixLength)?.value?.takeIf { it.isNotEmpty() }
  }

  override fun isMultiline(offset: Long, text: Text, leafOnOffset: SyntaxNode): Boolean = multiline
}
