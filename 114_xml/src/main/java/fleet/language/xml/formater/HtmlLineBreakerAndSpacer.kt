/*
 * Produces the line-break and spacing edits for part of an HTML tree. It sets up one
 * ReplacerSession over the given tree and text, with the XML break and space rules and the HTML
 * custom inserters, and returns the ops it calculates.
 */
package fleet.language.xml.formater

import andel.text.Text
import andel.text.TextRange
import boringFormatter.breaker.ReplaceOp
import boringFormatter.breaker.ReplacerLogger
import boringFormatter.breaker.ReplacerSession
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.LineBreakerAndSpacer
import fleet.frontend.lang.aspects.DbAspectProvider
import fleet.frontend.lang.formatter.FleetTextContent

object HtmlLineBreakerAndSpacer : LineBreakerAndSpacer {
  override fun createLineBreakingAndSpacingOps(editorConfigs: fleet.frontend.editor.editorconfig.EditorConfigs, text: Text, root: SyntaxNode, range: TextRange): List<ReplaceOp> {
    val replacerSession = ReplacerSession(
      breakRules = xmlLineBreakRuleSet.createFor(emptyList()),
      spaceRules = xmlSpacerRuleSet.createFor(emptyList()),
      customOpInserters = htmlCustomInserterRulesSet.createFor(emptyList()),
      codeRoot = root,
      textContent = FleetTextContent(text),
      targetRange = LongRange(range.start.toLong(), range.end.toLong()),
      aspectProvider = DbAspectProvider,
      replacerLogger = ReplacerLogger.noLog,
      isLanguageWhitespace = ::isNotXmlWhiteSpace
    )
    return replacerSession.calculate()
  }
}
