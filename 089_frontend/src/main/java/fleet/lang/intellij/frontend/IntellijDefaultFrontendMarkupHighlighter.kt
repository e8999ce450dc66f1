package fleet.lang.intellij.frontend

import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FrontendMarkupData

// The markup of one syntax node: a parser error node gives its range and message; any other node gives none.
fun intellijDefaultFrontendMarkupHighlighter(node: SyntaxNode): FrontendMarkupData? {
  val message = node.errorMessage ?: if (node.type == TokenType.ERROR_ELEMENT) "" else return null
  return FrontendMarkupData(node.startOffset, node.endOffset, message)
}

@JvmName("intellijDefaultFrontendMarkupHighlighterOfNode")
fun SyntaxNode.intellijDefaultFrontendMarkupHighlighter(): FrontendMarkupData? = intellijDefaultFrontendMarkupHighlighter(this)
