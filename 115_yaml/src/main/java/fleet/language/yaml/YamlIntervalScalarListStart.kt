/*
 * Start predicate for the leave-as-is scalar list rule, returning true only for SCALAR_LIST_VALUE
 * nodes.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.yaml.YAMLElementTypes

internal object YamlIntervalScalarListStart: (SyntaxNode) -> Boolean {
   override fun invoke(startsBeforeToken: SyntaxNode): Boolean =
      startsBeforeToken.type == YAMLElementTypes.SCALAR_LIST_VALUE
}
