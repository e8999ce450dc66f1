/*
 * Configures a rule that cancels indentation for a block statement whose parent's type is in
 * kopsStatements, and marks the rule collapsable.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder

import fleet.com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider
import fleet.com.intellij.psi.tree.IElementType

internal class JsIndenterRuleSetJsIndentingRulesSetClosure2x1x4(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    // block statements whose parent is one of the kops statements
    rule.startsBeforeToken {
      // The safe casts mean a type that is not an IElementType, or a missing parent, reaches
      // contains as null instead of throwing.
      if (JSExtendedLanguagesTokenSetProvider.BLOCK_STATEMENTS.contains(type as? IElementType)) {
        kopsStatements.contains(parent()?.type as? IElementType)
      }
      else false
    }
    // Ending after this node makes the range cover only the matched block statement.
    rule.endsAfter { this }
    rule.indentType = indentingRules.cancel
    rule.collapsable = true
  }
}
