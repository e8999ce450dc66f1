/*
 * A contract for turning parsed syntax roots over a text into SyntaxTreeNode context trees.
 */
package fleet.ai.frontend.api

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface SyntaxTreeContextCollector<T : Any?> {
  fun collect(filename: String?, text: Text, roots: List<SyntaxNode>): SyntaxTreeNode

  fun nodeFromSyntaxNode(node: SyntaxNode, text: Text): List<SyntaxTreeNode>?
}
