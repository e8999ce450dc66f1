// Stands in for the CSSParserDefinition of the maker's language support; no part holds its lexer or parser, so the LESS
// stand-in's lexer and the plain CSS parser CssParser2.
package fleet.com.intellij.lang.css

import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.com.intellij.psi.css.impl.parsing.CssParser2
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.org.jetbrains.plugins.less.lexer.LESSLexer

open class CSSParserDefinition : PlainParserDefinition(CSSLanguage) {
  /** The LESS stand-in's lexer, whose tokens are CSS's own ones for CSS text (LESS only adds its own forms). */
  override fun createLexer(project: Any?): Lexer = LESSLexer()

  /** CSS comments, which the parser passes over wherever they stand. */
  override val commentTokens: TokenSet = CssElementTypes.COMMENTS

  /**
   * The stylesheet of [CssParser2]: its rulesets (a selector list and a declaration block), at-rules and declarations;
   * the CSS indenter indents the lines of declaration blocks.
   */
  override fun createParser(project: Any?): PsiParser = object : PsiParser, LightPsiParser {
    override fun parseLight(root: IElementType, builder: PsiBuilder) = CssParser2().parse(root, builder)

    override fun parse(root: IElementType, builder: PsiBuilder): ASTNode =
      throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
  }
}
