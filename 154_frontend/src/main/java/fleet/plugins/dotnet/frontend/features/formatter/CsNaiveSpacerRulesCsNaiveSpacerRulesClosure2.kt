/*
 * Builds a new set of named spacing rules for C# tokens each time it is invoked; each rule pairs a
 * spacing kind with a condition on the left and right neighbouring tokens. Some conditions check
 * token types inline; others come from separate objects.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.breaker.SpacerRulesSet
import boringFormatter.breaker.SpacerType
import boringFormatter.breaker.spacerRules
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

/**
 * Implements a no-argument function type, so the object can be passed wherever a rule-set factory
 * lambda is expected.
 */
internal object CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2 : () -> SpacerRulesSet {
  override fun invoke(): SpacerRulesSet = spacerRules {

    rule("kw-parenth", SpacerType.One, CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x1)

    rule("before-binop", SpacerType.One, CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x2)

    rule("after-binop", SpacerType.One, CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x3)

    rule("after-unop", SpacerType.Zero, CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x4)

    rule("before-pp", SpacerType.Zero, CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x5)

    // Together with the before-comma rule, a comma gets one space after it and none before it, as
    // in "a, b".
    rule("after-comma", SpacerType.One) {
      on { l, _ -> l.type == CSharpTokenType.COMMA }
    }

    rule("before-comma", SpacerType.Zero) {
      on { _, r -> r.type == CSharpTokenType.COMMA }
    }

    rule("before-semicolon", SpacerType.Zero) {
      on { _, r -> r.type == CSharpTokenType.SEMICOLON }
    }

    rule("before-comment", SpacerType.One) {
      // Line comments and C-style comments are both matched here.
      on { _, r -> r.type == CSharpTokenType.END_OF_LINE_COMMENT || r.type == CSharpTokenType.C_STYLE_COMMENT }
    }

    rule("after-lparent", SpacerType.Zero, CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x10)

    rule("before-rparent", SpacerType.Zero, CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x11)

    rule("base", SpacerType.ZeroOrOne, CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x12)
  }
}
