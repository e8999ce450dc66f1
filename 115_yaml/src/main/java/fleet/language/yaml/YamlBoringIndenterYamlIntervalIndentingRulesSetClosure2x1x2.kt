/*
 * Configures one indenting rule that starts at a node accepted by
 * YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x2x1 and ends after the node returned
 * by YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x2x2.
 */
package fleet.language.yaml

import boringFormatter.indenter.IndentingRulesBuilder

internal object YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x2: (IndentingRulesBuilder.RuleBuilder) -> Unit {
   override fun invoke(ruleBuilder: IndentingRulesBuilder.RuleBuilder) {
      ruleBuilder.startsAt(YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x2x1)
      ruleBuilder.endsAfter(YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x2x2)
   }
}
