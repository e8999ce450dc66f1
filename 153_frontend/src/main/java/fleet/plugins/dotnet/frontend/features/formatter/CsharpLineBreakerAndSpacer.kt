/*
 * Builds the replace operations that insert line breaks and adjust spacing in C# code. A replacer
 * session runs the naive C# line-break and spacer rules over the syntax tree, with an empty set of
 * custom replacer rules.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import andel.text.Text
import andel.text.TextRange
import boringFormatter.breaker.CustomReplacerRulesSet
import boringFormatter.breaker.ReplaceOp
import boringFormatter.breaker.ReplacerSession
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.LineBreakerAndSpacer
import fleet.frontend.lang.formatter.FleetTextContent

object CsharpLineBreakerAndSpacer : LineBreakerAndSpacer {
  override fun createLineBreakingAndSpacingOps(
    editorConfigs: EditorConfigs,
    text: Text,
    root: SyntaxNode,
    range: TextRange
  ): List<ReplaceOp> {
    // The whole text is processed, not only the requested range
    val replacerSession = ReplacerSession(
      replaceWhitespacesRulesSet = (csNaiveLineBreakRules),
      spacerRulesSet = csNaiveSpacerRules,
      customReplacerRulesSet = CustomReplacerRulesSet.empty,
      root = root,
      charSequence = FleetTextContent(text),
      range = 0..text.charCount)
    { CsharpLineBreakerAndSpacerCreateLineBreakingAndSpacingOpsSessionClosure(it) }
    // The operations are returned as the session computes them, with no filtering to the requested
    // range, so they may touch text outside it.
    return replacerSession.calculate()
  }
}
