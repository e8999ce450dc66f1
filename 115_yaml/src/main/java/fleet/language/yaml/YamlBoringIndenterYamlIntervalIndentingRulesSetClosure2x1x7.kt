/*
 * Configures a rule that runs from before a SCALAR_LIST_VALUE node to after that node's last leaf.
 */
package fleet.language.yaml

import boringFormatter.indenter.IndentingRulesBuilder

internal class YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x7(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
   override fun invoke(ruleBuilder: IndentingRulesBuilder.RuleBuilder) {
      ruleBuilder.startsBeforeToken(YamlIntervalScalarListStart)
      ruleBuilder.endsAfter(YamlIntervalScalarListEnd)
      // The whole scalar list keeps its existing indentation.
      ruleBuilder.indentType = indentingRules.leaveAsIs
   }
}
