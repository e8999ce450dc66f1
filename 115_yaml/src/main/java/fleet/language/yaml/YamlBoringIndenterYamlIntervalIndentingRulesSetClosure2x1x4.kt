/*
 * Configures a rule that starts at a HASH node and ends before that node's last leaf.
 */
package fleet.language.yaml

import boringFormatter.indenter.IndentingRulesBuilder

internal object YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x4: (IndentingRulesBuilder.RuleBuilder) -> Unit {
   override fun invoke(ruleBuilder: IndentingRulesBuilder.RuleBuilder) {
      ruleBuilder.startsAt(YamlIntervalHashStart)
      ruleBuilder.endsBefore(YamlIntervalHashEndBefore)
   }
}
