/*
 * Holds a start and an end syntax node together with start and end offsets.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal data class ExpandedSyntaxNode(
  val startNode: SyntaxNode,
  val endNode: SyntaxNode,
  val startOffset: Long,
  val endOffset: Long,
)
