package fleet.language.json.formatter

import boringFormatter.breaker.LineBreakRulesBuilder
import fleet.com.intellij.json.JsonElementTypes

// Breaks after an opening bracket unless the array is empty.
internal object JsonFormatterRulesJsonLineBreakRuleSetClosure2x1x4 : (LineBreakRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: LineBreakRulesBuilder.RuleBuilder) {
    // When the next token is R_BRACKET, the empty array stays as a single token pair on one line.
    rule.on { L, R -> L.type == JsonElementTypes.L_BRACKET && R.type != JsonElementTypes.R_BRACKET }
  }
}
