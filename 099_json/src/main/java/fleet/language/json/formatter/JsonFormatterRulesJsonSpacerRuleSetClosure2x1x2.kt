/*
 * Supplies a spacer-rule predicate that tests only the right token of a gap.
 */
package fleet.language.json.formatter

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.json.JsonElementTypes

// Matches the gap right before a colon.
internal object JsonFormatterRulesJsonSpacerRuleSetClosure2x1x2 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
        // The left token is ignored, so any token followed by a colon matches.
        rule.on { _, R ->
            R.type == JsonElementTypes.COLON
        }
    }
}
