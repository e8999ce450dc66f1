// Stands in for the CSSParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.lang.css

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.org.jetbrains.plugins.less.lexer.LESSLexer

open class CSSParserDefinition : PlainParserDefinition(CSSLanguage) {
  /** The LESS stand-in's lexer, whose tokens are CSS's own ones for CSS text (LESS only adds its own forms). */
  override fun createLexer(project: Any?): Lexer = LESSLexer()

  /** Each `{ … }` a declaration block: the CSS indenter indents the lines of declaration blocks. */
  override fun createParser(project: Any?): PsiParser =
    PlainParser(CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_RBRACE, CssElementTypes.CSS_DECLARATION_BLOCK)
}
