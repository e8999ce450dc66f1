/*
 * Builds the JSON line-break rule set, where each named rule either inserts or removes a break and
 * matches a gap by testing the tokens on its left and right. Some rules take their predicate from
 * separate objects; the rest use inline lambdas over JsonElementTypes.
 */
package fleet.language.json.formatter

import boringFormatter.breaker.LineBreakRulesSet
import boringFormatter.breaker.LineBreakType
import boringFormatter.breaker.lineBreakRules
import fleet.com.intellij.json.JsonElementTypes

internal object JsonFormatterRulesJsonLineBreakRuleSetClosure2 : () -> LineBreakRulesSet {
    override fun invoke(): LineBreakRulesSet = lineBreakRules {

        rule("after-l-brace-unless-empty", LineBreakType.insert, JsonFormatterRulesJsonLineBreakRuleSetClosure2x1x1)
        rule("before-r-brace-unless-empty", LineBreakType.insert, JsonFormatterRulesJsonLineBreakRuleSetClosure2x1x2)
        rule("close-empty-braces", LineBreakType.remove, JsonFormatterRulesJsonLineBreakRuleSetClosure2x1x3)

        rule("after-l-bracket-unless-empty", LineBreakType.insert, JsonFormatterRulesJsonLineBreakRuleSetClosure2x1x4)
        rule("before-r-bracket-unless-empty", LineBreakType.insert) {
            on(JsonFormatterRulesJsonLineBreakRuleSetClosure2x1x5x1)
        }
        rule("close-empty-brackets", LineBreakType.remove) {
            // Only an opening bracket directly followed by a closing one matches, so this remove
            // rule applies just to an empty array.
            on { l, r->l.type == JsonElementTypes.L_BRACKET && r.type == JsonElementTypes.R_BRACKET }
        }

        rule("after-comma", LineBreakType.insert) { on { L, _ -> L.type == JsonElementTypes.COMMA } }
        // Leaving out the case where a comma follows keeps a closing brace beside its comma, and
        // the break then comes after the comma through after-comma.
        rule("after-r-brace-if-no-comma", LineBreakType.insert) {
            on { L, R -> L.type == JsonElementTypes.R_CURLY && R.type != JsonElementTypes.COMMA }
        }
        rule("after-r-bracket-if-no-comma", LineBreakType.insert) {
            on { L, R -> L.type == JsonElementTypes.R_BRACKET && R.type != JsonElementTypes.COMMA }
        }
    }
}
