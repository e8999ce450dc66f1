package fleet.language.shell

import boringFormatter.indenter.IndentingRulesBuilder
import boringFormatter.lastRightSibling
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.next

object ShIndentRulesShIndentingRulesSetClosure2x1x5 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.startsAt {
            type == ShTypes.DO &&
                    parent()?.type == ShTypes.DO_BLOCK
        }
        // The region stops before DONE, so the closing keyword stays at the outer level.
        rule.endsBefore {
            // Falls back to the node after the parent when there is no DONE sibling
            lastRightSibling(ShTypes.DONE) ?: parent()?.next()
        }
    }
}
