/*
 * Configures a line-break rule with a predicate over each adjacent node pair, true only when the
 * left node is L_CURLY and the right is R_CURLY.
 */
package fleet.language.json.formatter

import boringFormatter.breaker.LineBreakRulesBuilder
import fleet.com.intellij.json.JsonElementTypes

// Matches the gap inside an empty object.
internal object JsonFormatterRulesJsonLineBreakRuleSetClosure2x1x3 : (LineBreakRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: LineBreakRulesBuilder.RuleBuilder) {
    rule.on { L, R -> L.type == JsonElementTypes.L_CURLY && R.type == JsonElementTypes.R_CURLY }
  }
}
