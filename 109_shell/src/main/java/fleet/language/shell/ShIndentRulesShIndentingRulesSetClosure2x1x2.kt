/*
 * Configures a collapsable rule that indents a commands list from a linefeed on the list's first
 * line through the list's end.
 */
package fleet.language.shell

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.intellij.sh.ShTypes
import fleet.language.shell.util.atFirstLineOf

object ShIndentRulesShIndentingRulesSetClosure2x1x2 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.startsAt {
            parent()?.type == ShTypes.COMMANDS_LIST &&
                    type == ShTypes.LINEFEED &&
                    atFirstLineOf(parent()!!)
        }
        rule.endsAfter { parent() }
        rule.collapsable = true
    }
}
