// Stands in for the language hooks of the maker's rule-based indenter.
package boringFormatter.indenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** What the indenter asks a language: where to start and which tokens are blanks. */
interface IndentParserSpecific {
  fun getBaseNode(root: SyntaxNode, range: LongRange): SyntaxNode
  fun isNewLine(token: SyntaxNode): Boolean
  fun isSpace(token: SyntaxNode): Boolean
}
