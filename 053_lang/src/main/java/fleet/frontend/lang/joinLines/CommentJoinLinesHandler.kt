/*
 * Merges a comment line into the previous one when lines are joined, collapsing the break and the
 * next line's comment marker into one space. beforeBreaksDeletion returns false without changes
 * when the break is not between recognised comments, and true once it has edited the text or moved
 * the caret. Documentation comments are matched by plain text first. Line comments need two
 * distinct comments in the syntax tree, and the editorconfig maximum line length decides whether
 * the whole next line or only its leading words move up.
 */
package fleet.frontend.lang.joinLines

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.editor.MutableEditor
import andel.operation.Operation
import andel.operation.plus
import andel.shiftBackward
import andel.trailingWhiteSpaceAtOffset
import andel.editor.moveCarets
import andel.text.textLines
import fleet.ast.CommentNodeAspect
import fleet.ast.getActualAST
import fleet.frontend.editor.editorconfig.EditorConfigDocumentMetaKey
import fleet.frontend.editor.editorconfig.getFileAddress
import fleet.frontend.editor.editorconfig.maxLineLength
import fleet.frontend.lang.aspects.commentAtOffset
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter
import fleet.frontend.lang.commenter.CommentUtil
import fleet.frontend.lang.getAspectMap
import fleet.frontend.language.languageId

object CommentJoinLinesHandler : JoinLinesHandler {
    /**
     * Accepts every editor; the real checks run per join.
     */
    override fun isApplicableFor(editor: MutableEditor): Boolean {
        return true
    }

    override suspend fun TransientEditor.beforeBreaksDeletion(beforeBreakOffset: Long, afterBreakOffset: Long): Boolean {
        val languageId = document.languageId
        val commentAspectMap = getAspectMap(CommentNodeAspect).takeIf { it.isNotEmpty() } ?: return false
        // Only commenters that know documentation-comment markers qualify, looked up at the text
        // just before the break.
        val commenter = CommentUtil.findCommenter(originalEditor, beforeBreakOffset, beforeBreakOffset)?.first as? CodeDocumentationAwareCommenter<*> ?: return false
        val text = document.text

        val docCommentSuffix = commenter.documentationCommentSuffix
        val docCommentPrefixLine = commenter.documentationCommentLinePrefix
        if (docCommentSuffix != null && docCommentPrefixLine != null &&
            text.containsString(offset = afterBreakOffset, expected = docCommentPrefixLine) &&
            text.notContainsString(offset = afterBreakOffset, expected = docCommentSuffix)) {
            val docCommentPrefixLineLen = docCommentPrefixLine.count()
            val wsCnt = trailingWhiteSpaceAtOffset(text.view(), (afterBreakOffset + docCommentPrefixLineLen).toInt())
            val prefixWithWs = text.view().string(
                beforeBreakOffset.toInt(),
                (afterBreakOffset + docCommentPrefixLineLen + wsCnt).toInt())
            document.edit(
                Operation.replaceAt(
                    beforeBreakOffset,
                    prefixWithWs,
                    " ",
                    text.charCount))
            return true
        }

        val textView = text.view()
        val blockCommentSuffix = commenter.blockCommentSuffix
        // A previous line that ends a block comment is never merged.
        if (blockCommentSuffix != null && text.containsString(offset = beforeBreakOffset - blockCommentSuffix.count(), expected = blockCommentSuffix)) {
            return false
        }
        val root = getActualAST()?.root() ?: return false
        // Both sides of the break must lie in comments, and in different ones; a single comment
        // spanning the break is not handled.
        val commentBefore = commentAtOffset(root, beforeBreakOffset - 1, commentAspectMap) ?: return false
        val commentAfter = commentAtOffset(root, afterBreakOffset, commentAspectMap) ?: return false
        if (commentBefore == commentAfter) return false

        val editorConfig = document.meta[EditorConfigDocumentMetaKey] ?: return false
        val maxLineLen = editorConfig.maxLineLength(languageId, document.getFileAddress())

        // Only the first prefix found at afterBreakOffset is used, since every matching path
        // returns.
        for (commentLinePrefix in commenter.lineCommentPrefixes) {
            val prefixLength = commentLinePrefix.count()
            if (text.notContainsString(offset = afterBreakOffset, expected = commentLinePrefix)) continue

            val wsCnt = trailingWhiteSpaceAtOffset(textView, afterBreakOffset.toInt() + prefixLength)
            val wordStart = afterBreakOffset + prefixLength + wsCnt
            val lines = text.view().textLines()

            val beforeLen = lines.atCharOffset(beforeBreakOffset).lengthL
            // E.g. beforeLen 15 and 10 chars from wordStart to the line end give 15 + 10 + 1 = 26,
            // the 1 being the inserted space.
            val afterLen = beforeLen + (lines.atCharOffset(afterBreakOffset).toChar - wordStart) + 1
            // A previous line already over the limit gets a full join.
            if (beforeLen <= maxLineLen && maxLineLen < afterLen) {
                // Only the words that still fit into the max line length are moved to the previous line
                val allowedEnd = wordStart + (maxLineLen - beforeLen) - 1
                // With maxLineLen 20 and beforeLen 15, allowedEnd is wordStart + 4.
                require(lines.atCharOffset(allowedEnd).lineNumber == lines.atCharOffset(afterBreakOffset).lineNumber)
                val allowedEndOffset = text.shiftBackward(allowedEnd) { !it.isWhitespace() }
                // No whole word fits: the text stays as is, a caret without selection moves to
                // wordStart, and true is still returned.
                if (allowedEndOffset <= wordStart) {
                    if (!currentCaret.hasSelection()) {
                        moveCarets(listOf(currentCaret.move(CaretPosition(wordStart))))
                    }
                    return true
                }
                val toRemove = text.view().string(wordStart.toInt(), (allowedEndOffset + 1).toInt())
                val endOfMovedPart = text.shiftBackward(allowedEndOffset) { it.isWhitespace() }
                val toMove = textView.string(wordStart.toInt(), (endOfMovedPart).toInt() + 1)
                // Both operations are built against the unedited text and combined into one edit:
                // the words leave the next line and are appended after a space, replacing the rest
                // of the previous line from beforeBreakOffset.
                val lineBreakPos = lines.atCharOffset(beforeBreakOffset).toChar
                val op = Operation.deleteAt(wordStart, toRemove, text.charCount) +
                    Operation.replaceAt(
                        beforeBreakOffset,
                        text.view().string(beforeBreakOffset.toInt(), lineBreakPos.toInt()),
                        " $toMove",
                        text.charCount)
                document.edit(op)
                moveCarets(listOf(currentCaret.move(CaretPosition(wordStart + toMove.length + 1))))
            } else {
                // Full join with prefix "//": "// a" then "  // b" becomes "// a b".
                document.edit(
                    Operation.replaceAt(
                        beforeBreakOffset,
                        text.view().string(beforeBreakOffset.toInt(), wordStart.toInt()),
                        " ",
                        text.charCount))
            }
            return true
        }
        return false
    }
}
