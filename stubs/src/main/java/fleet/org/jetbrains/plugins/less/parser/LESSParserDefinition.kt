// Stands in for the LESSParserDefinition of the maker's language support: the LESS lexer and parser (133_less) over the plain definition.
package fleet.org.jetbrains.plugins.less.parser

import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.org.jetbrains.plugins.less.LESSElementTypes
import fleet.org.jetbrains.plugins.less.LESSLanguage
import fleet.org.jetbrains.plugins.less.lexer.LESSLexer

/** LESS text is lexed by [LESSLexer] and its tree marked by [LESSParser]; CSS and LESS comments are its comments. */
open class LESSParserDefinition : PlainParserDefinition(LESSLanguage) {
  override fun createLexer(project: Any?): Lexer = LESSLexer()

  override fun createParser(project: Any?): PsiParser = Parser()

  override val commentTokens: TokenSet = LESSElementTypes.LESS_COMMENTS

  /** Marks the tree of a whole LESS file under the root type. */
  class Parser : PsiParser, LightPsiParser {
    override fun parseLight(root: IElementType, builder: PsiBuilder) {
      LessLightParser().parseLight(root, builder)
    }

    override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
      parseLight(root, builder)
      throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
    }
  }
}
