/*
 * Node aspect that reports the text range of a node's value. Subclasses may override
 * valueTextRange, and the companion serves as the aspect's id.
 */
package fleet.frontend.lang

import andel.text.TextRange

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Should be contributed for nodes tagged with [ValueNodeType].
 */

open class ValueNodeAspect : NodeAspect {

  /**
   * By default the range spans the whole node, from startOffset to endOffset.
   */
  open fun valueTextRange(node: SyntaxNode): TextRange {
    return TextRange(node.startOffset, node.endOffset)
  }

  companion object : NodeAspectId<ValueNodeAspect>
}
