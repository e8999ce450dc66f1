/*
 * Matches only COLON tokens, for use as a node predicate in an indenting rule.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.yaml.YAMLTokenTypes

internal object YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x2x1 : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean = node.type == YAMLTokenTypes.COLON
}
