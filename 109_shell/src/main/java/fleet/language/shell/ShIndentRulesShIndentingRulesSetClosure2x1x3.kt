/*
 * Configures an indenter rule whose region starts before and ends after the same CASE_END token,
 * without setting collapsable.
 */
package fleet.language.shell

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.intellij.sh.ShTypes

object ShIndentRulesShIndentingRulesSetClosure2x1x3 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.startsBeforeToken { type == ShTypes.CASE_END }
        rule.endsAfter { this }
    }
}
