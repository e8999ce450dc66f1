/*
 * Configures a rule that starts at an ARRAY node and ends before that node's last leaf.
 */
package fleet.language.yaml

import boringFormatter.indenter.IndentingRulesBuilder

internal object YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x5: (IndentingRulesBuilder.RuleBuilder) -> Unit {
   override fun invoke(ruleBuilder: IndentingRulesBuilder.RuleBuilder) {
      ruleBuilder.startsAt(YamlIntervalArrayStart)
      ruleBuilder.endsBefore(YamlIntervalArrayEndBefore)
   }
}
