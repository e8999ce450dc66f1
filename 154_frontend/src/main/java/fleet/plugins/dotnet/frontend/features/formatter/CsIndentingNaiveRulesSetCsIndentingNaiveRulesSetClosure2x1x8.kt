/*
 * Places preprocessor directives at absolute-zero indentation. The rule starts before the '#' of a
 * general preprocessor directive and ends before the node that next() returns.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.jetbrains.lang.syntax.next
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

class CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x8(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {

  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    // '#' of a preprocessor directive, except '#endregion'
    rule.startsBeforeToken {
      if (type == CSharpTokenType.PP_SHARP) {
        val parent = this.parent()

        if (parent?.type == CsNode.GENERAL_PREPROCESSOR_DIRECTIVE) {
          val next = this.next()

          // For '#endregion', the following node is PP_END_REGION, so the result is false. If
          // there is no following node, null is not PP_END_REGION, so the rule still starts.
          next?.type != CSharpTokenType.PP_END_REGION
        }
        else false
      }
      else false
    }
    rule.endsBefore { next() }
    rule.indentType = indentingRules.absoluteZero
  }
}
