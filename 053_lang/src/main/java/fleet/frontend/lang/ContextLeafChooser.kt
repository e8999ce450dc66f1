/*
 * Picks which of the two leaves around a position supplies the syntactic context. When the leaves
 * touch, the implementer breaks the tie.
 */
package fleet.frontend.lang

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface ContextLeafChooser {
  fun previousAttracts(prev: SyntaxNode, next: SyntaxNode): Boolean

  fun chooseContextLeaf(leafBefore: SyntaxNode?, leafAfter: SyntaxNode?): SyntaxNode? = when {
    leafBefore == null && leafAfter == null -> null
    leafBefore != null && leafAfter != null ->
      if (leafAfter.startOffset != leafBefore.endOffset) {
        // There is a hole between both leaves.
        leafBefore
      }
      else {
        // The leaves are adjacent here, for example the earlier leaf ends at 10 and the later one
        // starts at 10, so previousAttracts decides.
        if (previousAttracts(leafBefore, leafAfter)) leafBefore else leafAfter
      }

    else -> sequenceOf(leafBefore, leafAfter).filterNotNull().first()
  }
}
