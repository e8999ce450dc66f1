/*
 * Tells the indenting engine how solution-file syntax is shaped: newlines are SlnToken.newLine
 * tokens, spaces are WHITE_SPACE tokens, and the base node is always the root for any range.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentParserSpecific

import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken

internal object SlnIndentParserSpecific : IndentParserSpecific {
  override fun isNewLine(token: SyntaxNode): Boolean = token.type == SlnToken.newLine
  override fun isSpace(token: SyntaxNode): Boolean = token.type == TokenType.WHITE_SPACE
  override fun getBaseNode(root: SyntaxNode, range: LongRange): SyntaxNode = root
}
