// Stands in for the parser definition interface of the maker's platform.
package fleet.com.intellij.lang

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.intellij.psi.tree.TokenSet

/** What a language gives to parse it: a lexer, a parser, its file node type and its blank tokens. */
interface ParserDefinition {
  fun createLexer(project: Any?): Lexer
  fun createParser(project: Any?): PsiParser
  val fileNodeType: IFileElementType
  val whitespaceTokens: TokenSet
  val commentTokens: TokenSet
  val stringLiteralElements: TokenSet get() = TokenSet.EMPTY
}
