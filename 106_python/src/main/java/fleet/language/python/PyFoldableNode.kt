/*
 * Default folding for Python nodes that contain a colon. The fold starts just after the node's
 * first COLON child and runs to the node's end.
 */
package fleet.language.python

import andel.text.TextRange

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.lang.FoldableNodeAspect

interface PyFoldableNode : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    val firstChild = node.findFirstChild(PyTokenTypes.COLON)
    // A node with no colon, or whose colon starts at or past the node's end, gets no region. A
    // colon at 20 in a node ending at 40 gives 21 to 40.
    val start = firstChild?.let { if (it.startOffset < node.endOffset) it else null }
    return listOfNotNull(start?.let { TextRange(it.startOffset + 1, node.endOffset) })
  }
}
