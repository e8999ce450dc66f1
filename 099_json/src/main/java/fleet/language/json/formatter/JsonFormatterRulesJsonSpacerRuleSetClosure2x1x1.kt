/*
 * Supplies a spacer-rule predicate that tests only the left token of a gap.
 */
package fleet.language.json.formatter

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.json.JsonElementTypes

// Matches the gap right after a colon.
internal object JsonFormatterRulesJsonSpacerRuleSetClosure2x1x1 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
        // The right token is ignored, so a colon followed by any token matches.
        rule.on { L, _ ->
            L.type == JsonElementTypes.COLON
        }
    }
}
