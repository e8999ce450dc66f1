/*
 * Returns the parent's last leaf, or null when the node has no parent.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf

internal object YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x2x2 : (SyntaxNode) -> SyntaxNode? {
  override fun invoke(node: SyntaxNode): SyntaxNode? = node.parent()?.lastLeaf()
}
