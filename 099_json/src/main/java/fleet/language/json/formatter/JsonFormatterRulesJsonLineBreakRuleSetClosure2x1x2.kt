package fleet.language.json.formatter

import boringFormatter.breaker.LineBreakRulesBuilder
import fleet.com.intellij.json.JsonElementTypes

// Breaks before a closing curly brace unless the object is empty.
internal object JsonFormatterRulesJsonLineBreakRuleSetClosure2x1x2 : (LineBreakRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: LineBreakRulesBuilder.RuleBuilder) {
    // Checking the left side against L_CURLY keeps an empty object from being split across two
    // lines.
    rule.on { L, R -> R.type == JsonElementTypes.R_CURLY && L.type != JsonElementTypes.L_CURLY }
  }
}
