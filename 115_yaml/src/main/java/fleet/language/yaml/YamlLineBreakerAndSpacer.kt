package fleet.language.yaml

import andel.text.Text
import andel.text.TextRange
import boringFormatter.breaker.CustomReplacerRulesSet
import boringFormatter.breaker.ReplaceOp
import boringFormatter.breaker.ReplacerSession
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.LineBreakerAndSpacer
import fleet.frontend.lang.formatter.FleetTextContent

/**
 * Line breaks and spaces of YAML files, after the YAML line break and spacer rule sets; shared by
 * the local formatter and the frontend formatter of YAML.
 */
object YamlLineBreakerAndSpacer : LineBreakerAndSpacer {
  override fun createLineBreakingAndSpacingOps(
    editorConfigs: EditorConfigs,
    text: Text,
    root: SyntaxNode,
    range: TextRange,
  ): List<ReplaceOp> {
    // Line ends and blanks are what the rules rewrite, so they are not taken as tokens.
    val session = ReplacerSession(
      lineBreakRules = yamlLineBreakRuleSet,
      spacerRules = yamlSpacerRuleSet,
      customRules = CustomReplacerRulesSet.empty,
      root = root,
      text = FleetTextContent(text),
      range = LongRange(range.start, range.end),
      tokenPredicate = { type -> !tokenTypeIsWhitespace(type) && type != fleet.org.jetbrains.yaml.YAMLTokenTypes.EOL }
    )
    return session.calculate()
  }
}
