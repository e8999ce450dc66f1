/*
 * Returns the last leaf of a scalar list. The rule ends after it, so that leaf is included in the
 * interval.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf

internal object YamlIntervalScalarListEnd : (SyntaxNode) -> SyntaxNode {
   override fun invoke(endsAfter: SyntaxNode): SyntaxNode =
      endsAfter.lastLeaf()
}
