package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.com.intellij.amper.lang.AmperLexer
import fleet.com.intellij.amper.lang.AmperPsiParser
import fleet.com.intellij.lang.ParserDefinition
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.intellij.psi.tree.TokenSet

/** The lexer, parser, file node and blank tokens of Amper files. */
internal class AmperParserDefinition : ParserDefinition {
  override fun createLexer(project: Any?): Lexer = AmperLexer()

  override fun createParser(project: Any?): PsiParser = AmperPsiParser()

  override val fileNodeType: IFileElementType get() = AmperFileElementType

  override val whitespaceTokens: TokenSet = TokenSet.create(TokenType.WHITE_SPACE)

  override val commentTokens: TokenSet = TokenSet.create(AmperElementTypes.LINE_COMMENT, AmperElementTypes.BLOCK_COMMENT)

  override val stringLiteralElements: TokenSet = TokenSet.create(AmperElementTypes.STRING_LITERAL)
}
