package fleet.ai.frontend.api

import andel.text.Text
import andel.text.charSequence
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.getLength

class DefaultFunctionSyntaxTreeNodeCollector<T>(
  declarationBeginElements: List<T>,
  private val declarationEndElements: List<T>,
) : AbstractSyntaxTreeNodeCollector<T>(declarationBeginElements) {

  override fun collect(node: SyntaxNode, text: Text): SyntaxTreeNode.Function {
    // The code starts at the line's leading indent, so declLength must add that indent length.
    val indentOfNode = charSequence(text.view()).getLeftIndent(node.startOffset.toInt())
    val rawContent = charSequence(
      text.view(),
      startIndex = node.startOffset - indentOfNode.length,
      endIndex = node.endOffset
    )

    // The declaration part ends where the first declaration-end child starts; without one it spans the whole node.
    val nodeOfDeclarationEnd = node.findFirstChild { declarationEndElements.contains(it.type) }
    return if (nodeOfDeclarationEnd == null) {
      SyntaxTreeNode.Function(
        code = rawContent,
        declLength = (indentOfNode.length + node.length),
        startOffset = node.startOffset,
        endOffset = node.endOffset
      )
    } else {
      SyntaxTreeNode.Function(
        code = rawContent,
        declLength = (nodeOfDeclarationEnd.startOffset - node.startOffset + indentOfNode.length),
        startOffset = node.startOffset,
        endOffset = node.endOffset
      )
    }
  }
}
