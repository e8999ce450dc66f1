/*
 * Returns a HASH node's last leaf. The rule uses it with endsBefore, so that leaf is excluded.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf

internal object YamlIntervalHashEndBefore: (SyntaxNode) -> SyntaxNode {
   override fun invoke(endsBefore: SyntaxNode): SyntaxNode =
      endsBefore.lastLeaf()
}
