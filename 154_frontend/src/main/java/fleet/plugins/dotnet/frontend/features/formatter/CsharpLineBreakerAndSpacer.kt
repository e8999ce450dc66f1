/*
 * Builds one ReplacerSession from the C# line-break rules, the spacer rules and an empty custom
 * replacer set. It runs the session on the given syntax root and text and returns the replace
 * operations it produces.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import andel.text.Text
import andel.text.TextRange
import boringFormatter.breaker.CustomReplacerRulesSet
import boringFormatter.breaker.ReplaceOp
import boringFormatter.breaker.ReplacerSession
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.LineBreakerAndSpacer
import fleet.frontend.lang.formatter.FleetTextContent

internal object CsharpLineBreakerAndSpacer : LineBreakerAndSpacer {
  /**
   * The skipFilter passed to the session returns true for every node except whitespace tokens.
   */
  override fun createLineBreakingAndSpacingOps(
    editorConfigs: EditorConfigs,
    text: Text,
    root: SyntaxNode,
    range: TextRange,
  ): List<ReplaceOp> {
    // The whole text is processed, not only the requested range
    val replacerSession =
      ReplacerSession(
        lineBreakRules = csNaiveLineBreakRules,
        spacerRules = csNaiveSpacerRules,
        replacerRules = CustomReplacerRulesSet.empty,
        root = root,
        text = FleetTextContent(text),
        range = 0L..text.charCount,
        skipFilter = { it != TokenType.WHITE_SPACE }
      )
    // The ops from calculate() are returned as they are, with no filtering or reordering here.
    return replacerSession.calculate()
  }
}
