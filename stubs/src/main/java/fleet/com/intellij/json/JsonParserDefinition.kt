// Stands in for the JSON parser definition of the maker's JSON support.
package fleet.com.intellij.json

import fleet.com.intellij.lang.ParserDefinition
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.intellij.psi.tree.TokenSet

open class JsonParserDefinition : ParserDefinition {
  override fun createLexer(project: Any?): Lexer = JsonLexer()
  override fun createParser(project: Any?): PsiParser = JsonPsiParser()
  override val fileNodeType: IFileElementType get() = FILE
  override val whitespaceTokens: TokenSet get() = TokenSet.create(TokenType.WHITE_SPACE)
  override val commentTokens: TokenSet get() = JSON_COMMENTARIES
  override val stringLiteralElements: TokenSet get() = TokenSet.create(JsonElementTypes.DOUBLE_QUOTED_STRING, JsonElementTypes.SINGLE_QUOTED_STRING)

  companion object {
    @JvmField
    val FILE: IFileElementType = IFileElementType("FILE", JsonLanguage)

    @JvmField
    val JSON_CONTAINERS: TokenSet = TokenSet.create(JsonElementTypes.OBJECT, JsonElementTypes.ARRAY)

    @JvmField
    val JSON_COMMENTARIES: TokenSet = TokenSet.create(JsonElementTypes.BLOCK_COMMENT, JsonElementTypes.LINE_COMMENT)
  }
}
