// Stands in for the CssStylesheetLazyElementType of the maker's CSS support.
package fleet.com.intellij.psi.css.impl.util

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.css.impl.parsing.CssParser2
import fleet.com.intellij.psi.tree.ILazyParseableElementType

/**
 * A stylesheet node whose text is lexed and parsed on its own, when asked for: [createInnerLexer]
 * gives the lexer for its text and [parse] marks its tree on a builder over those tokens.
 */
open class CssStylesheetLazyElementType(debugName: String, language: Language) : ILazyParseableElementType(debugName, language) {
  /** The lexer of the node's text; null where the language gives none. */
  open fun createInnerLexer(): Lexer? = null

  /** Parses the whole builder content as one stylesheet node of this type. */
  open fun parse(builder: PsiBuilder) {
    CssParser2().parse(this, builder)
  }
}
