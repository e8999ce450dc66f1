/*
 * Configures a rule that covers a single comment token, starting before it and ending after it.
 */
package fleet.language.yaml

import boringFormatter.indenter.IndentingRulesBuilder

internal class YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x6(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
   override fun invoke(ruleBuilder: IndentingRulesBuilder.RuleBuilder) {
      ruleBuilder.startsBeforeToken(YamlIntervalCommentStart)
      ruleBuilder.endsAfter(YamlIntervalCommentEnd)
      // Comments keep their existing indentation and are not re-indented.
      ruleBuilder.indentType = indentingRules.leaveAsIs
   }
}
