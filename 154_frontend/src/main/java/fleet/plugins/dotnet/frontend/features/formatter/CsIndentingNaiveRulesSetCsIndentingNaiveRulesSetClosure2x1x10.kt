/*
 * Sets up one rule for verbatim string tokens. The rule opens at such a token and closes before
 * the following node, and its indent type is the builder's leave-as-is value.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.next
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

// Verbatim strings keep their content indentation untouched.
internal class CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x10(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder): Unit = rule.run {
    // The safe cast turns a node type that is not an IElementType into null instead of throwing.
    startsAt { CSharpTokenType.VERBATIMS_STRING.contains(type as? IElementType) }
    // Closing before the next node limits the region to this token alone.
    endsBefore { next() }
    indentType = indentingRules.leaveAsIs
  }
}
