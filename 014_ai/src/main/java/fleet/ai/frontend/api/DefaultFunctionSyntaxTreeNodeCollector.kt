package fleet.ai.frontend.api

import andel.text.Text
import andel.text.charSequence
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.length

class DefaultFunctionSyntaxTreeNodeCollector<T>(
  declarationBeginElements: List<T>,
  private val declarationEndElements: List<T>,
) : AbstractSyntaxTreeNodeCollector<T>(declarationBeginElements) {

  override fun collect(node: SyntaxNode, text: Text): SyntaxTreeNode.Function {
    // The code starts at the line's leading indent, so the declaration's end must add that indent length.
    val chars = text.charSequence()
    val indentOfNode = getLeftIndent(chars, node.startOffset.toInt())
    val rawContent = chars.subSequence(node.startOffset.toInt() - indentOfNode.length, node.endOffset.toInt())

    // The declaration part ends where the first declaration-end child starts; without one it spans the whole node.
    val nodeOfDeclarationEnd = node.findFirstChild { child -> declarationEndElements.any { it == child.type } }
    return if (nodeOfDeclarationEnd == null) {
      SyntaxTreeNode.Function(
        rawContent = rawContent,
        endDeclarationOffset = (indentOfNode.length + node.length),
        startOffset = node.startOffset,
        endOffset = node.endOffset
      )
    } else {
      SyntaxTreeNode.Function(
        rawContent = rawContent,
        endDeclarationOffset = (nodeOfDeclarationEnd.startOffset - node.startOffset + indentOfNode.length),
        startOffset = node.startOffset,
        endOffset = node.endOffset
      )
    }
  }
}
