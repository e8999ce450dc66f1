// Stands in for the standalone parse call of the maker's parsing library.
package fleet.com.jetbrains.lang.parsing.builder

import fleet.com.intellij.psi.FleetPsiParser
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.parsing.AstMarkersSyntaxNode
import fleet.com.jetbrains.lang.parsing.tokenize
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** Lexes and parses [text] with this parser and gives the root of the tree. */
fun FleetPsiParser.parse2(text: CharSequence): SyntaxNode {
  val tokens = createLexer().tokenize(text, TokenType.BAD_CHARACTER)
  val builder = MarkerPsiBuilder(text, tokens, whitespaces, comments)
  parse(fileType, builder)
  return AstMarkersSyntaxNode.root(text, builder.buildTree(fileType), tokens = tokens)
}
