package fleet.language.json.formatter

import boringFormatter.breaker.LineBreakRulesBuilder
import fleet.com.intellij.json.JsonElementTypes

// Breaks after an opening curly brace unless the object is empty.
internal object JsonFormatterRulesJsonLineBreakRuleSetClosure2x1x1 : (LineBreakRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: LineBreakRulesBuilder.RuleBuilder) {
    // An object whose next token is the closing brace gets no break here; the gap is left to the
    // empty-object rule.
    rule.on { L, R -> L.type == JsonElementTypes.L_CURLY && R.type != JsonElementTypes.R_CURLY }
  }
}
