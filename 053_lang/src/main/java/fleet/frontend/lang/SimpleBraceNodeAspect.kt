/*
 * Finds a brace's partner by walking its sibling sequence away from it and counting nesting;
 * implementors give both node types, and isBrace and isAllowedNode default to true.
 */
package fleet.frontend.lang

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.com.jetbrains.lang.syntax.sequenceRight

interface SimpleBraceNodeAspect : SingleCharBraceNodeAspect {
  val nodeType: Any
  val pairedNodeType: Any

  override fun findPair(syntaxNode: SyntaxNode): SyntaxNode? {
    val sequence = if (isRight) syntaxNode.sequenceLeft() else syntaxNode.sequenceRight()
    var need = 0
    for (node in sequence) {
      // Empty error nodes are skipped, so they neither stop the walk nor count.
      if(node.errorMessage!=null && node.text.length==0) continue
      // A disallowed node ends the search with null.
      if (!isAllowedNode(node)) break
      if (isBrace(node)) {
        if (isNode(node)) need += 1
        else if (isPairedNode(node)) {
          need -= 1
          if (need == 0) return node
        }
      }
    }
    return null
  }

  fun isPairedNode(it: SyntaxNode): Boolean {
    return it.type == pairedNodeType
  }

  fun isNode(it: SyntaxNode): Boolean {
    return it.type == nodeType
  }

  fun isBrace(walker: SyntaxNode): Boolean {
    return true
  }

  fun isAllowedNode(walker: SyntaxNode): Boolean {
    return true
  }
}
