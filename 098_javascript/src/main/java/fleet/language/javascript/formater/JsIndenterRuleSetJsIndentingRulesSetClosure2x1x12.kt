/*
 * Builds a rule that spans only each string template expression node, with the indent type set to
 * the leaveAsIs value of the builder passed to the constructor.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder

internal class JsIndenterRuleSetJsIndentingRulesSetClosure2x1x12(
    private val indentingRules: IndentingRulesBuilder
) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(ruleBuilder: IndentingRulesBuilder.RuleBuilder) {
        ruleBuilder.startsAt(StringTemplateStartsAt)
        ruleBuilder.endsAfter(SelfEndsAfter)
        ruleBuilder.indentType = (indentingRules.leaveAsIs)
    }
}
