/*
 * Recursively gathers text content from a node and its descendants, putting the node's own
 * extracted content before its children's.
 */
@file:JvmName("AstTextContentKt")

package fleet.plugins.grazie.frontend

import fleet.ast.getTextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children

suspend fun collectTextContent(node:  SyntaxNode, extractor: TextContentExtractor): List<TextContent> {
  val list = mutableListOf<TextContent>()
  extractor.collectTextContent(node)?.let { content ->
    list.add(content)
  }

  node.children().forEach { child ->
    val childContent = collectTextContent(child, extractor)
    // Keeps child results whose first character maps inside that child's range.
    list.addAll(childContent.filter {
      val childRange = child.getTextRange()
      childRange.contains(it.translateTextOffset(0))
    })
  }
  return list
}
