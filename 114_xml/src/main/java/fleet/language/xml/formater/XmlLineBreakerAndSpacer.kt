/*
 * Computes XML line-break and spacing replace operations by building one ReplacerSession from the
 * XML line-break, space and custom inserter rule sets. It returns that session's calculated
 * operations. Each rule set is created from an empty list, and the session uses no node aspects
 * and no logging.
 */
package fleet.language.xml.formater

import andel.text.Text
import andel.text.TextRange
import boringFormatter.breaker.ReplaceOp
import boringFormatter.breaker.ReplacerLogger
import boringFormatter.breaker.ReplacerSession
import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.LineBreakerAndSpacer
import fleet.frontend.lang.formatter.FleetTextContent

object XmlLineBreakerAndSpacer : LineBreakerAndSpacer {
    override fun createLineBreakingAndSpacingOps(
        editorConfigs: EditorConfigs,
        text: Text,
        root: SyntaxNode,
        range: TextRange
    ): List<ReplaceOp> {
        // validRange runs from offset 0 to text.charCount, so the session covers the whole
        // document text.
        val session = ReplacerSession(
            lineBreakRules = xmlLineBreakRuleSet.createFor(emptyList()),
            spaceRules = xmlSpacerRuleSet.createFor(emptyList()),
            customRules = xmlCustomInserterRulesSet.createFor(emptyList()),
            rootNode = root,
            textContent = FleetTextContent(text),
            validRange = 0L .. text.charCount,
            aspectProvider = NodeAspectProvider.empty,
            logger = ReplacerLogger.noLog,
            ::isNotXmlWhiteSpace
        )

        // The session's operations are returned as they are, with no further filtering.
        return session.calculate()
    }
}
