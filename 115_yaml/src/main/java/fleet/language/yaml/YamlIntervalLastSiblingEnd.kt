/*
 * Uses the last node of siblings(true, false) as the interval end, or null when that sequence
 * yields nothing.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.siblings

internal object YamlIntervalLastSiblingEnd: (SyntaxNode) -> SyntaxNode? {
   override fun invoke(endsAfter: SyntaxNode): SyntaxNode? {
      return endsAfter.siblings(true, false).lastOrNull()
   }
}
