// Stands in for the parser definitions of languages whose lexer and parser no part holds.
package fleet.com.intellij.lang

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.PlainTextLexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.intellij.psi.tree.TokenSet

/**
 * A plain stand-in for a language's parser definition: the lexer splits text into blank runs and
 * word runs, and the parser makes one file node over them.
 */
open class PlainParserDefinition(val language: Language) : ParserDefinition {
  override val fileNodeType: IFileElementType = IFileElementType("${language.id} file", language, false)
  val textType: IElementType = IElementType("${language.id} text", language, false)

  override fun createLexer(project: Any?): Lexer = PlainTextLexer(textType)

  override fun createParser(project: Any?): PsiParser = PlainParser()

  override val whitespaceTokens: TokenSet = TokenSet.create(TokenType.WHITE_SPACE)
  override val commentTokens: TokenSet = TokenSet.EMPTY

  /** Marks all the input as one node of the root type. */
  class PlainParser : PsiParser, LightPsiParser {
    override fun parseLight(root: IElementType, builder: PsiBuilder) {
      val marker = builder.mark()
      while (!builder.eof()) builder.advanceLexer()
      marker.done(root)
    }

    override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
      parseLight(root, builder)
      throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
    }
  }
}
