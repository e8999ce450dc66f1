/*
 * Produces line-break and spacing edits for JSON by running a ReplacerSession with the JSON
 * line-break and spacer rule sets and no custom rules. It returns the resulting replace operations
 * without applying them.
 */
package fleet.language.json.formatter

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
import kotlin.ranges.LongRange

object JsonLineBreakerAndSpacer : LineBreakerAndSpacer {
  override fun createLineBreakingAndSpacingOps(
    editorConfigs: EditorConfigs,
    text: Text,
    root: SyntaxNode,
    range: TextRange,
  ): List<ReplaceOp> {
      // The session spans offsets 0 to charCount, the whole text. The predicate admits every token
      // type except plain whitespace and new-line-indent tokens.
      val session = ReplacerSession(
        jsonLineBreakRuleSet,
        jsonSpacerRuleSet,
        customRules = CustomReplacerRulesSet.empty,
      root,
      FleetTextContent(text),
      range = 0.toLong()..text.charCount,
      tokenPredicate = { type ->
        type != TokenType.WHITE_SPACE && type != TokenType.NEW_LINE_INDENT
      },
    )

    // The caller receives the operations and decides how to apply them to the text.
    return session.calculate()
  }
}
