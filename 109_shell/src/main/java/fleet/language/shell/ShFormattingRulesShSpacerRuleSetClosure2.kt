/*
 * Builds the shell formatter's spacing rules: each invoke call runs the spacerRules builder and
 * returns the SpacerRulesSet it produces. Rules are registered in the order written. Each rule
 * pairs a name and a SpacerType (Zero, One or ZeroOrOne) with a predicate over the left and right
 * neighbouring elements. All but one predicate are passed as named objects; the array-expression
 * rule has its predicate written inline.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesSet
import boringFormatter.breaker.SpacerType
import boringFormatter.breaker.spacerRules
import fleet.com.intellij.sh.ShTypes

internal object ShFormattingRulesShSpacerRuleSetClosure2 : () -> SpacerRulesSet {
  override fun invoke(): SpacerRulesSet = spacerRules {
    rule("sh-assign", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x1)
    rule("sh:surround-pipe", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x2)
    rule("sh:and-or-command-list", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x3)
    rule("sh:before-input-substitution", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x4)
    rule("sh:after-redirection", SpacerType.Zero, ShFormattingRulesShSpacerRuleSetClosure2x1x5)
    rule("sh:between-string-and-redirection", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x6)
    rule("sh:before-redirection", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x7)
    // The predicate is wrapped in an on block rather than passed directly, the same form the
    // array-expression rule below uses.
    rule("sh:process-substitution", SpacerType.Zero) {
      on(ShFormattingRulesShSpacerRuleSetClosure2x1x8x1)
    }
    rule("sh:array-expression", SpacerType.Zero) {
      on { l, r ->
        val parent = l.parent()
        // The parent checked is the left element's, even when the match comes from the right
        // element. For example, l = LEFT_SQUARE inside an ARRAY_EXPRESSION matches, and so does
        // any l in that expression followed by r = RIGHT_SQUARE. A null parent or any other parent
        // type yields false.
        if (parent?.type == ShTypes.ARRAY_EXPRESSION) {
          l.type == ShTypes.LEFT_SQUARE ||
          r.type == ShTypes.RIGHT_SQUARE
        } else false
      }
    }
    rule("sh:before-array-expression", SpacerType.Zero, ShFormattingRulesShSpacerRuleSetClosure2x1x10)

    // param expression spacer rules
    rule("sh:second-minus-param-separator", SpacerType.Zero, ShFormattingRulesShSpacerRuleSetClosure2x1x11)
    // This is the only parameter-expression rule that allows either zero or one space.
    rule("sh:minus-param-separator", SpacerType.ZeroOrOne, ShFormattingRulesShSpacerRuleSetClosure2x1x12)
    rule("sh:@-param-separator", SpacerType.Zero, ShFormattingRulesShSpacerRuleSetClosure2x1x13)
    rule("sh:param-separator", SpacerType.Zero, ShFormattingRulesShSpacerRuleSetClosure2x1x14)
    rule("sh:number-after-param-separator", SpacerType.Zero, ShFormattingRulesShSpacerRuleSetClosure2x1x15)
    rule("sh:before-param-end", SpacerType.Zero, ShFormattingRulesShSpacerRuleSetClosure2x1x16)

    rule("sh:for-empty-arithmetic", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x17)
    rule("sh:for-arithmetic", SpacerType.Zero, ShFormattingRulesShSpacerRuleSetClosure2x1x18)
    rule("sh:inside-for-arithmetic", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x19)

    rule("sh:between-subshell", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x20)
    rule("sh:before-rpar", SpacerType.Zero, ShFormattingRulesShSpacerRuleSetClosure2x1x21)
    rule("sh:after-rpar", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x22)

    rule("sh:comparison-operator", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x23)

    rule("sh:case-clause", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x24)

    rule("sh:before-do-clause", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x25)

    rule("sh:function-start", SpacerType.One, ShFormattingRulesShSpacerRuleSetClosure2x1x26)

    // The last rule registered, with ZeroOrOne spacing, follows all of the more specific rules
    // above.
    rule("sh:base", SpacerType.ZeroOrOne, ShFormattingRulesShSpacerRuleSetClosure2x1x27)
  }
}
