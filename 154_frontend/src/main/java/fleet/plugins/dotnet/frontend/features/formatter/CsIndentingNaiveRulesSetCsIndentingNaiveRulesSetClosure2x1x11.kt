/*
 * Sets up one rule for raw string tokens. It opens before the matching token and closes before the
 * next node, with the builder's leave-as-is indent type.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.next
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

// Raw strings keep their content indentation untouched.
internal class CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x11(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder): Unit = rule.run {
    // This rule uses startsBeforeToken, while the verbatim rule uses startsAt.
    startsBeforeToken { CSharpTokenType.RAW_STRINGS.contains(type as? IElementType) }
    endsBefore { next() }
    indentType = indentingRules.leaveAsIs
  }
}
