/*
 * Start predicate for the HASH rule, returning true only for HASH nodes.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.yaml.YAMLElementTypes

internal object YamlIntervalHashStart: (SyntaxNode) -> Boolean {
   override fun invoke(startsAt: SyntaxNode): Boolean =
      startsAt.type == YAMLElementTypes.HASH
}
