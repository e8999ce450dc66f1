/*
 * Start predicate that accepts only SCALAR_TEXT_VALUE nodes and returns false for every other
 * type.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.yaml.YAMLElementTypes

internal object YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x8x1: (SyntaxNode) -> Boolean {
   override fun invoke(startsAt: SyntaxNode): Boolean =
      startsAt.type == YAMLElementTypes.SCALAR_TEXT_VALUE
}
