/*
 * Splits a syntax node's text into highlighting tokens of nodeType, one for each regex match.
 * Offsets become absolute by adding the node's start, and the inclusive match end gets +1.
 * Example: text "ab12", start 100, pattern \d+ gives "12" at 102..104. Text before the first
 * match, here "ab" at 100..102, is prepended with the node's own type. Gaps between matches and
 * after the last match get no token.
 */
package fleet.lang.intellij.common

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

class RegexHighlightingExtender(val pattern: Regex, val nodeType: IElementType) : HighlightingNodeExtender {
    override fun extend(node: SyntaxNode): List<HighlightingToken> {
        val matches = pattern.findAll(node.text).toList()

        val ts = matches.map {
            HighlightingToken(
                type = nodeType,
                text = it.value,
                start = node.startOffset + it.range.first,
                end = node.startOffset + it.range.last + 1
            )
        }.toMutableList()

        // add padding if needed
        if (ts.isNotEmpty() && matches[0].range.first > 0) {
            // Padding is added only when there is at least one match; a node with no match returns
            // an empty list.
            ts.add(
                0, HighlightingToken(
                    type = node.getElementType(),
                    text = node.text.subSequence(0, matches[0].range.first).toString(),
                    start = node.startOffset,
                    end = node.startOffset + matches[0].range.first
                )
            )
        }

        return ts
    }
}
