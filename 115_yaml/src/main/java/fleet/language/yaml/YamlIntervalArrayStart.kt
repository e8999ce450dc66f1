/*
 * Start predicate for the ARRAY rule, returning true only when the node's type is ARRAY.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.yaml.YAMLElementTypes

internal object YamlIntervalArrayStart: (SyntaxNode) -> Boolean {
   override fun invoke(startsAt: SyntaxNode): Boolean =
      startsAt.type == YAMLElementTypes.ARRAY
}
