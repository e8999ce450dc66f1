/*
 * Builds formatting edits for shell code by running the shell line-break and spacer rule sets over
 * the syntax tree and text within a range. The result is the list of replace operations that one
 * replacer session computes.
 */
package fleet.language.shell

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

object ShellLineBreakerAndSpacer: LineBreakerAndSpacer {

    override fun createLineBreakingAndSpacingOps(
        editorConfigs: EditorConfigs,
        text: Text,
        root: SyntaxNode,
        range: TextRange
    ): List<ReplaceOp> {
        // No custom rules are given, so only the shell line-break and spacer rule sets shape the
        // edits. The token predicate leaves out whitespace and newline-indent tokens, and the
        // range is rebuilt as a LongRange from the same start and end.
        val session = ReplacerSession(
            lineBreakRules = shLineBreakerRulesSet,
            spacerRules = shSpacerRuleSet,
            customRules = CustomReplacerRulesSet.empty,
            root = root,
            text = FleetTextContent(text),
            range = LongRange(range.start, range.end),
            tokenPredicate = { it != TokenType.WHITE_SPACE && it != TokenType.NEW_LINE_INDENT }
        )

        return session.calculate()
    }
}
