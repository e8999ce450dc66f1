/*
 * Registers eight named indenting rules with indentingRules each time the object is invoked as a
 * function returning an IndenterRulesSet. Six rules come from separate rule objects. Two are
 * defined inline for then and else clauses.
 */
package fleet.language.shell

import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.indentingRules
import fleet.com.intellij.sh.ShTypes

// Builds the indenting rules used for shell scripts.
internal object ShIndentRulesShIndentingRulesSetClosure2 : () -> IndenterRulesSet {
  override fun invoke(): IndenterRulesSet = indentingRules {
    rule("sh:compound-list", ShIndentRulesShIndentingRulesSetClosure2x1x1)
    rule("sh:inside-commands-list", ShIndentRulesShIndentingRulesSetClosure2x1x2)
    rule("sh:case-end", ShIndentRulesShIndentingRulesSetClosure2x1x3)
    // This is the only rule object built with the builder receiver (this) instead of being passed
    // as a ready object.
    rule("sh:heredoc", ShIndentRulesShIndentingRulesSetClosure2x1x4(this))

    rule("inside the do-block", ShIndentRulesShIndentingRulesSetClosure2x1x5)
    rule("inside case-clause", ShIndentRulesShIndentingRulesSetClosure2x1x6)

    rule("inside then-fi") {
      startsAt { type == ShTypes.THEN_CLAUSE }
      // The region ends after the same node that started it, so it covers exactly that clause.
      endsAfter { this }
      collapsable = true
    }

    rule("inside else-fi") {
      // If there is no parent, the safe call gives null and this side of the test is false.
      startsAt { type == ShTypes.ELSE_CLAUSE || parent()?.type == ShTypes.ELSE_CLAUSE }
      endsAfter { this }
      collapsable = true
    }
  }
}
