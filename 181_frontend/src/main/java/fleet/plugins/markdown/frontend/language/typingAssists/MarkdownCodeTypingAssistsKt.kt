/*
 * Provides two backtick typing assists for Markdown: one, with only a caret, completes a code
 * fence as backticks are typed; the other, with a selection, turns double-backtick inline code
 * into a fenced block. Both read the current syntax tree and inspect the leaf around the caret or
 * selection. They then either edit the document and stop propagation, or return
 * continuePropagation so that other handlers and default typing run. Each assist is gated by an
 * editorconfig key, where an unset value counts as yes.
 */
package fleet.plugins.markdown.frontend.language.typingAssists

import andel.editor.handleDefaultTyping
import andel.editor.insert
import fleet.ast.getActualAST
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.length
import fleet.frontend.editor.editorconfig.CommonTypingSettingsKeys
import fleet.frontend.editor.editorconfig.CommonTypingSettingsValues
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.plugins.markdown.frontend.language.util.hasMatchingTextRange
import org.intellij.markdown.MarkdownTokenTypes

fun TypingAssistsBuilder.closingCodeFence() {
    char("Closing code fence") {
        inputFilter = "`"
        selectionFilter = onlyCaret
        condition(
            equals(CommonTypingSettingsKeys.autoCloseQuotes, or(CommonTypingSettingsValues.yes, null))
        )
        handler typingHandler@{
            val charToInsert = it.input
            val ast = getActualAST() ?: return@typingHandler continuePropagation
            // The leaf at caret offset minus one is the token just before the caret, that is, the
            // backticks already typed.
            val backtickLeaf = ast.root().leafByOffset(currentCaret.offset - 1) ?: return@typingHandler continuePropagation
            if (backtickLeaf.type == MarkdownTokenTypes.BACKTICK) {
                // Two backticks already typed: the third one opens a code fence
                if (backtickLeaf.length != 2L) return@typingHandler continuePropagation
                // When text follows the backticks, the user is typing inline code, so default
                // typing is left alone.
                if (backtickLeaf.nextSibling()?.type == MarkdownTokenTypes.TEXT) return@typingHandler continuePropagation
                // The typed backtick goes in first, so the caret offset used below is past it.
                handleDefaultTyping(charToInsert)
                val secondBacktickLeaf = backtickLeaf.parent()?.lastChild()
                if (secondBacktickLeaf != null && hasMatchingTextRange(backtickLeaf, secondBacktickLeaf) &&
                    secondBacktickLeaf.textRange.contains(currentCaret.offset - 1)
                ) {
                    // When the parent's last child matches this leaf and covers the position
                    // before the caret, only one backtick is added after the caret.
                    insert(currentCaret.offset, "`")
                }
                else {
                    // backtickLeaf comes from the tree read before typing, so its text is two
                    // backticks; with the typed one, this adds a newline and three backticks after
                    // the caret, closing the fence below it.
                    insert(currentCaret.offset, "\n${backtickLeaf.text}${charToInsert}")
                }
                return@typingHandler stopPropagation
            }
            else if (backtickLeaf.type == MarkdownTokenTypes.CODE_FENCE_START) {
                // Only a four-character fence start qualifies; the typed character is followed by
                // a newline and one backtick after the caret.
                if (backtickLeaf.length != 4L) return@typingHandler continuePropagation
                handleDefaultTyping(charToInsert)
                insert(currentCaret.offset, "\n${charToInsert}")
                return@typingHandler stopPropagation
            }
            continuePropagation
        }
    }
}

fun TypingAssistsBuilder.embraceCodeFence() {
    char("Embrace multiline selection with code fence") {
        inputFilter = "`"
        selectionFilter = onlySelection
        condition(
            equals(CommonTypingSettingsKeys.embrace, or(CommonTypingSettingsValues.yes, null))
        )
        handler typingHandler@{
            // The parent of the leaf at the selection start is the node whose delimiters are
            // checked.
            val startingParentNode = getActualAST()?.root()?.leafByOffset(currentCaret.selection.start)?.parent()
                            ?: return@typingHandler continuePropagation
            val endingParentNode = getActualAST()?.root()?.leafByOffset(currentCaret.selection.end)?.parent()
            if (endingParentNode != null && hasMatchingTextRange(startingParentNode, endingParentNode)) {
                val firstBacktick = startingParentNode.firstChild() ?: return@typingHandler continuePropagation
                val secondBacktick = startingParentNode.lastChild() ?: return@typingHandler continuePropagation
                // Turn inline code delimited by double backticks into a fenced block
                if (firstBacktick.length == 2L && secondBacktick.length == 2L) {
                    // The later offset is edited first so that firstBacktick.endOffset still
                    // points at the right place. Traced: "``code``" becomes "``code\n```" and then
                    // "```\ncode\n```"; the typed backtick itself is never inserted.
                    insert(secondBacktick.startOffset, "\n`")
                    insert(firstBacktick.endOffset, "`\n")
                    return@typingHandler stopPropagation
                }
            }
            continuePropagation
        }
    }
}
