/*
 * Finds the text range spanned by a node plus its adjacent matching siblings, scanning backward
 * for the start offset and forward for the end offset.
 */
package fleet.plugins.grazie.kotlin

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Extends the range of [element] over neighbouring siblings accepted by [checkSibling],
 * skipping whitespace siblings but stopping once a blank line separates them.
 */
internal fun findCloseSimilarSiblings(
    element: SyntaxNode,
    isWhitespace: (SyntaxNode) -> Boolean,
    checkSibling: (SyntaxNode) -> Boolean,
): TextRange {
    // Precondition: the element itself must pass checkSibling, otherwise an
    // IllegalArgumentException is thrown.
    require(checkSibling(element))

    fun SyntaxNode.process(next: Boolean): Long {
        var result = if (next) endOffset else startOffset
        var newLinesBetweenSiblingsCount = 0
        var sibling = this
        while (true) {
            sibling = (if (next) sibling.nextSibling() else sibling.prevSibling()) ?: return result
            if (checkSibling(sibling)) {
                // Resetting here means only the whitespace between two consecutive accepted
                // siblings counts toward the blank-line limit.
                newLinesBetweenSiblingsCount = 0
                result = if (next) sibling.endOffset else sibling.startOffset
                continue
            }
            // Any sibling that is neither accepted nor whitespace ends the run.
            if (!isWhitespace(sibling)) {
                return result
            }
            newLinesBetweenSiblingsCount += sibling.text.count { it == '\n' }
            // For example, a gap of "\n" (one newline) continues the scan, while "\n\n" (two
            // newlines) stops it at the last accepted sibling.
            if (newLinesBetweenSiblingsCount > 1) {
                break
            }
        }
        return result
    }

    return TextRange(element.process(false), element.process(true))
}
