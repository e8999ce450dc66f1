/*
 * Supplies the naive C# indenter rules as a function object. Invoking it runs the indentingRules
 * builder, which registers named rules and returns the resulting IndenterRulesSet. Most rules are
 * separate objects, and those that need the builder receive it as a constructor argument. The
 * multiline-comment rule is configured inline with start and end matchers.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.indentingRules

// Builds the naive C# indenting rules set.
internal object CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2 : () -> IndenterRulesSet {
  /**
   * Each call runs the builder block again, registering the rules in the order written.
   */
  override fun invoke(): IndenterRulesSet = indentingRules {
    rule("lambda", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x1)
    rule("new-expr-header", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x2)
    rule("inner-block", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x3)
    // Passing this hands the enclosing rules builder to the rule object, unlike the plain object
    // rules such as lambda above.
    rule("outer-block-in-new-expr", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x4(this))
    rule("outer-block-in-element", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x5(this))
    rule("attribute", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x6)
    rule("inner-sq-list", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x7)
    rule("preprocessor-directives", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x8(this))
    rule("multiline-comment") {
      startsAt(CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x9x1)
      endsBefore(CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x9x2)
      // Inside the rule block this is the rule's own scope, so the label is needed to read
      // saveRelative from the outer indentingRules builder.
      indentType = this@indentingRules.saveRelative
    }
    // Both string literal rules take the builder, as do the remaining rules except in-statement.
    rule("verbatim-string", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x10(this))
    rule("raw-string-literal", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x11(this))
    rule("cancel-nonfirst-kops-keyword", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x12(this))
    rule("do-not-indent-statementList", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x13(this))
    rule("do-not-indent-namespace-file-scope-declaration", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x14(this))
    rule("in-statement", CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x15)
  }
}
