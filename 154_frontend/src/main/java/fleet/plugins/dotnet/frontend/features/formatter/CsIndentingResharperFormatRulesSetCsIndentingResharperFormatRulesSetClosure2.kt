/*
 * Builds the C# indenting rule set by registering named rules with the indentingRules builder, one
 * rule call per rule, in the order written. The code for each rule lives in a separate closure
 * object. Some closures are constructed with the builder receiver, and each nested-statement
 * closure also gets its rule name and a CsNode element type. Each invoke runs the whole builder
 * block again over the same fixed list.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.indentingRules
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

/**
 * Implements () -> IndenterRulesSet, so this object can be passed wherever such a function is
 * expected and called to build the rules.
 */
internal object CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2 : () -> IndenterRulesSet {
  /**
   * The block runs with the builder as its receiver, which is why rule is called unqualified and
   * this can be handed to closure constructors.
   */
  override fun invoke(): IndenterRulesSet = indentingRules {
    // Closures built with this capture the builder receiver, while those passed as bare object
    // references, such as lambda, inner-block and in-statement, take no constructor arguments.
    rule("align-first-arg-by-paren", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x1(this))
    rule("align-multiline-argument", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x2(this))

    // one nested-statement indenting rule per statement kind
    listOf(
      "indent_nested_for_stmt" to CsNode.FOR_ELEMENT,
      "indent_nested_lock_stmt" to CsNode.LOCK_ELEMENT,
      "indent_nested_while_stmt" to CsNode.WHILE_ELEMENT,
      "indent_nested_fixed_stmt" to CsNode.FIXED_ELEMENT,
      "indent_nested_usings_stmt" to CsNode.USING_ELEMENT,
      "indent_nested_foreach_stmt" to CsNode.FOREACH_ELEMENT,
    ).forEach { (name, type) ->
      rule(name, CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x3(name, this, type))
    }

    rule("lambda", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x4)
    rule("new-expr-header", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x5)
    rule("inner-block", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x6)
    rule("outer-block-in-new-expr", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x7(this))
    rule("outer-block-in-element", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x8(this))

    rule("attribute", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x9)
    rule("inner-sq-list", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x10)
    rule("preprocessor-directives", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x11(this))

    rule("multiline-comment", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x12(this))

    rule("verbatim-string", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x13(this))
    rule("raw-string-literal", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x14(this))

    rule("cancel-nonfirst-kops-keyword", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x15(this))

    rule("do-not-indent-statementList", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x16(this))

    rule("do-not-indent-namespace-file-scope-declaration", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x17(this))

    rule("in-statement", CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x18)
  }
}
