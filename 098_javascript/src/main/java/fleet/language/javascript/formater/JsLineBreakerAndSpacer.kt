/*
 * Builds the line-break and spacing edits for JavaScript source by running one ReplacerSession
 * over the syntax tree with the JavaScript line-break and spacer rule sets and an empty custom
 * rule set.
 */
package fleet.language.javascript.formater

import andel.text.Text
import andel.text.TextRange

import boringFormatter.breaker.CustomReplacerRulesSet
import boringFormatter.breaker.ReplaceOp
import boringFormatter.breaker.ReplacerSession

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.intellij.psi.TokenType
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.LineBreakerAndSpacer
import fleet.frontend.lang.formatter.FleetTextContent

internal object JsLineBreakerAndSpacer : LineBreakerAndSpacer {
  override fun createLineBreakingAndSpacingOps(editorConfigs: EditorConfigs, text: Text, root: SyntaxNode, range: TextRange): List<ReplaceOp> {
    // The token predicate drops whitespace tokens, so the rules see only the other tokens, and
    // calculate() returns the resulting replace operations directly.
    return ReplacerSession(
      lineBreakRules = jsLineBreakRuleSet,
      spacerRules = jsSpacerRuleSet,
      customRules = CustomReplacerRulesSet.Companion.empty,
      root = root,
      text = FleetTextContent(text),
      range = LongRange(0L, text.charCount),
      tokenPredicate = { it != TokenType.WHITE_SPACE },
    ).calculate()
  }
}
