// Stands in for the tree helpers of the maker's rule-based formatter library.
package boringFormatter

import boringFormatter.indenter.IndentingEditorSettings
import boringFormatter.indenter.getAbsoluteIndentSize
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.siblings

/** The last sibling after this node that has [type]. */
fun SyntaxNode.lastRightSibling(type: Any): SyntaxNode? = siblings(forward = true).lastOrNull { it.type == type }

/** The first sibling after this node that has [type]. */
fun SyntaxNode.firstRightSibling(type: Any): SyntaxNode? = siblings(forward = true).firstOrNull { it.type == type }

/** A token is a node without children. */
fun SyntaxNode.isToken(): Boolean = firstChild() == null

/** The indent width of the line where [node] starts. */
fun getAbsoluteIndentSize(node: SyntaxNode, text: TextContent, config: IndentingEditorSettings): Long =
  getAbsoluteIndentSize(config, text.lineAtCharOffset(node.startOffset).content)
