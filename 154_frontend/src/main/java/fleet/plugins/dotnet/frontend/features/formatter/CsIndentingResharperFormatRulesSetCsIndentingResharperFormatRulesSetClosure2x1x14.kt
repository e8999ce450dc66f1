/*
 * Builds one indenting rule for raw string tokens. The rule starts before a token whose element
 * type is in CSharpTokenType.RAW_STRINGS, ends before the node returned by next(), and gives that
 * span the leaveAsIs indent type.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.next
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal class CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x14(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsBeforeToken { (type as? IElementType) in CSharpTokenType.RAW_STRINGS }
    rule.endsBefore { next() }
    rule.indentType = indentingRules.leaveAsIs
  }
}
