package fleet.language.css

import andel.text.Text
import andel.text.TextRange
import boringFormatter.breaker.CustomReplacerRulesSet
import boringFormatter.breaker.ReplaceOp
import boringFormatter.breaker.ReplacerSession
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.LineBreakerAndSpacer
import fleet.frontend.lang.formatter.FleetTextContent

/** Line breaks and spaces of CSS files, after the CSS line break and spacer rule sets. */
object CssLineBreakerAndSpacer : LineBreakerAndSpacer {
  override fun createLineBreakingAndSpacingOps(
    editorConfigs: EditorConfigs,
    text: Text,
    root: SyntaxNode,
    range: TextRange,
  ): List<ReplaceOp> {
    // Blanks are what the rules rewrite, so they are not taken as tokens.
    val session = ReplacerSession(
      lineBreakRules = cssLineBreakRuleSet,
      spacerRules = cssSpacerRuleSet,
      customRules = CustomReplacerRulesSet.empty,
      root = root,
      text = FleetTextContent(text),
      range = LongRange(range.start, range.end),
      tokenPredicate = { type -> type != TokenType.WHITE_SPACE && !CssElementTypes.WHITESPACES.contains(type as? IElementType) }
    )
    return session.calculate()
  }
}
