package fleet.plugins.grazie.frontend

import fleet.ast.getTextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children

/**
 * Collects *safely shared* [TextContent]s following the given [node] *and* its subtree.
 * "Safely shared" means that only those TextContents are returned, that are located inside the "text ranges" of the all nodes that
 * (1. produce the TextContent, and 2. contain it)
 */
suspend fun collectTextContent(node: SyntaxNode, extractor: TextContentExtractor): List<TextContent> {
  val result = mutableListOf<TextContent>()

  // The node's own content comes first, before anything collected from its children.
  val fromCurrent = extractor.collectTextContent(node)
  if (fromCurrent != null) {
    result.add(fromCurrent)
  }

  for (child in node.children()) {
    // Child results are kept only if their offset-0 position lies inside that child's range; this
    // filter runs at every level of the recursion.
    collectTextContent(child, extractor).filterTo(result) { getTextRange(child).contains(it.translateTextOffset(0)) }
  }

  return result
}
