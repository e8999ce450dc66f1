/*
 * Each invocation builds an IndenterRulesSet by passing
 * YamlBoringIndenterYamlNewLineIndentingRulesSetClosure2x1 to indentingRules, with no caching
 * between calls.
 */
package fleet.language.yaml

import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.indentingRules

internal object YamlBoringIndenterYamlNewLineIndentingRulesSetClosure2: () -> IndenterRulesSet {

	override fun invoke(): IndenterRulesSet =
		indentingRules(YamlBoringIndenterYamlNewLineIndentingRulesSetClosure2x1)
}
