package fleet.ai.frontend.api

import andel.text.Text
import andel.text.charSequence
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.kernel.plugins.ContributionScope

/**
 * Collects a class node with the nodes found inside it. The declaration is the line on which the first
 * child of [classInternalChildWithStartingLineOfDeclarationElements] (the brace opening the body) stands,
 * up to and including that child, so leading annotations and comments stay out of it; without such a
 * child it is the class's first line.
 */
class DefaultClassSyntaxTreeNodeCollector<T>(
  private val syntaxTreeContextCollector: SyntaxTreeContextCollector<T>,
  tokenTypesContainingClass: List<T>,
  private val classInternalChildWithStartingLineOfDeclarationElements: List<T>,
) : AbstractSyntaxTreeNodeCollector<T>(tokenTypesContainingClass) {

  override fun collect(node: SyntaxNode, text: Text): SyntaxTreeNode.Class {
    val chars = text.charSequence()
    val nodeStart = node.startOffset.toInt()
    val nodeEnd = node.endOffset.toInt()
    val indentOfNode = getLeftIndent(chars, nodeStart)
    val declarationChild = node.findFirstChild { child -> classInternalChildWithStartingLineOfDeclarationElements.any { it == child.type } }
    // The content starts at the line of the declaration child, but never before the class's own indent.
    val contentStart = if (declarationChild == null) nodeStart - indentOfNode.length
    else maxOf(lastLineStart(chars, declarationChild.startOffset.toInt()), nodeStart - indentOfNode.length)
    val declarationEnd = if (declarationChild == null) firstLineEnd(chars, nodeStart, nodeEnd)
    else declarationChild.endOffset.toInt()
    val nodes = node.children()
      .mapNotNull { syntaxTreeContextCollector.nodeFromSyntaxNode(it, text) }
      .toList()
      .flatten()
    return SyntaxTreeNode.Class(
      nodes = nodes,
      rawContent = chars.subSequence(contentStart, nodeEnd),
      endDeclarationOffset = (declarationEnd - contentStart).toLong(),
      startOffset = node.startOffset,
      endOffset = node.endOffset
    )
  }

  private fun lastLineStart(text: CharSequence, offset: Int): Int {
    var p = offset
    while (p > 0 && text[p - 1] != '\n') p--
    return p
  }

  private fun firstLineEnd(text: CharSequence, start: Int, end: Int): Int {
    var p = start
    while (p < end && text[p] != '\n') p++
    return p
  }
}

/** Collects a field node; its declaration is the field's text, without the blanks around it. */
class DefaultFieldSyntaxTreeNodeCollector<T>(
  tokenTypesContainingField: List<T>,
) : AbstractSyntaxTreeNodeCollector<T>(tokenTypesContainingField) {

  override fun collect(node: SyntaxNode, text: Text): SyntaxTreeNode.Field =
    SyntaxTreeNode.Field(
      declaration = text.charSequence().subSequence(node.startOffset.toInt(), node.endOffset.toInt()).toString().trim(),
      startOffset = node.startOffset,
      endOffset = node.endOffset
    )
}

/** [syntaxTreeContextCollector] for callers that pass the scope. */
@JvmName("syntaxTreeContextCollectorOf")
fun <T> syntaxTreeContextCollector(
  scope: ContributionScope,
  language: fleet.api.workspace.document.LanguageId,
  factory: (collector: SyntaxTreeContextCollector<T>) -> List<AbstractSyntaxTreeNodeCollector<T>>,
) = scope.syntaxTreeContextCollector(language, factory)
