/*
 * Configures a rule that spans each heredoc content token and keeps its existing indentation
 * unchanged.
 */
package fleet.language.shell

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.intellij.sh.ShTypes

class ShIndentRulesShIndentingRulesSetClosure2x1x4(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.startsBeforeToken { type == ShTypes.HEREDOC_CONTENT }
        rule.endsAfter { this }
        // leaveAsIs is read from the builder held by the constructor, so this rule needs an
        // instance.
        rule.indentType = indentingRules.leaveAsIs
    }
}
