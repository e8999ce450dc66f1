/*
 * Configures the collapsable case clause rule, which starts at the clause's right parenthesis and
 * ends after the whole clause, so it covers the body that the compound-list rule skips.
 */
package fleet.language.shell

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.intellij.sh.ShTypes

object ShIndentRulesShIndentingRulesSetClosure2x1x6 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.startsAt {
            parent()?.type == ShTypes.CASE_CLAUSE &&
                    (type == ShTypes.RIGHT_PAREN)
        }
        rule.endsAfter {
            parent() // CASE_CLAUSE
        }
        rule.collapsable = true
    }
}
