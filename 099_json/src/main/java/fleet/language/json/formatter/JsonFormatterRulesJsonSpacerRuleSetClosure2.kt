/*
 * Registers three named spacer rules: one asks for a single space and two ask for zero spaces.
 * Which tokens each rule applies to is decided by the object passed as its rule.
 */
package fleet.language.json.formatter

import boringFormatter.breaker.SpacerRulesSet
import boringFormatter.breaker.SpacerType
import boringFormatter.breaker.spacerRules

internal object JsonFormatterRulesJsonSpacerRuleSetClosure2 : () -> SpacerRulesSet {
  override fun invoke(): SpacerRulesSet = spacerRules {
    rule(name = "space-after-colon", type = SpacerType.One, rule = JsonFormatterRulesJsonSpacerRuleSetClosure2x1x1)
    rule(name = "no-space-before-colon", type = SpacerType.Zero, rule = JsonFormatterRulesJsonSpacerRuleSetClosure2x1x2)
    rule(name = "no-space-before-comma", type = SpacerType.Zero, rule = JsonFormatterRulesJsonSpacerRuleSetClosure2x1x3)
  }
}
