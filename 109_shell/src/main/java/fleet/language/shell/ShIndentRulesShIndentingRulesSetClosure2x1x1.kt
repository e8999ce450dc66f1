/*
 * Configures a collapsable indenter rule that covers each compound list node, except a list
 * directly under a case clause.
 */
package fleet.language.shell

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.intellij.sh.ShTypes

object ShIndentRulesShIndentingRulesSetClosure2x1x1 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.startsBeforeToken {
            type == ShTypes.COMPOUND_LIST &&
                    parent()?.type != ShTypes.CASE_CLAUSE // Special rules for this exist
        }
        // The region ends after the node it started before, so it spans exactly that compound
        // list.
        rule.endsAfter { this }
        rule.collapsable = true
    }
}
