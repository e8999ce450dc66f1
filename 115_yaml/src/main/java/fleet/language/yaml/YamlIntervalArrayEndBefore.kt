/*
 * End function for the ARRAY rule, which pairs it with endsBefore, so the returned last leaf is
 * excluded from the interval.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf

internal object YamlIntervalArrayEndBefore: (SyntaxNode) -> SyntaxNode {
   override fun invoke(endsBefore: SyntaxNode): SyntaxNode =
      endsBefore.lastLeaf()
}
