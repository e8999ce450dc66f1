/*
 * Extension helpers that edit a TransientDocument through Operation inserts and deletes. They
 * insert line breaks at anchors, resolve two anchors together, rewrite the leading indentation of
 * consecutive lines, and strip trailing spaces from a range of lines. Each edit passes the
 * document length read just before it, because earlier edits change that length.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import andel.editor.AnchorId
import andel.editor.TransientDocument
import andel.leadingWhitespace
import andel.operation.Operation
import andel.text.TextFragment
import andel.text.TextLine
import andel.text.line
import andel.text.textLine
import andel.text.textLines
import boringFormatter.indenter.IndentingEditorSettings
import boringFormatter.indenter.getAbsoluteIndentSize
import fleet.frontend.lang.Indent

/**
 * Throws if the anchor no longer resolves; the newline goes at the anchor's own offset, whereas
 * linebreakAfter uses offset + 1.
 */
fun TransientDocument.linebreakBefore(anchor: AnchorId) {
    val offset = resolveAnchor(anchor)!!
    edit(
        Operation.insertAt(
            offset = offset,
            text = "\n",
            documentLength = text.charCount.toLong(),
        )
    )
}

fun TransientDocument.linebreakAfter(anchor: AnchorId) {
    val offset = resolveAnchor(anchor)!!
    edit(
        Operation.insertAt(
            offset = offset + 1,
            text = "\n",
            documentLength = text.charCount.toLong(),
        )
    )
}

/**
 * Returns null if either anchor fails to resolve, and otherwise both offsets in argument order.
 */
fun TransientDocument.resolveAnchors(anchor1: AnchorId, anchor2: AnchorId): Pair<Long, Long>? {
    return (resolveAnchor(anchor1)?.let { first ->
        resolveAnchor(anchor2)?.let { second ->
            first to second
        }
    })
}

/**
 * The fold carries the line number: indents[0] goes to fromLine, indents[1] to the next line, and
 * so on. Line offsets are looked up again for each line because every replacement shifts the text
 * after it.
 */
fun TransientDocument.applyIndentations(fromLine: Long, indents: List<Indent>) {
    indents.fold(fromLine) { currLine, indent ->
        val lineStart = this.text.view().textLines().lineStartOffset(currLine)
        val oldIndent = text.view().textLine(currLine.line).leadingWhitespace()

        edit(
            Operation.deleteAt(
                offset = lineStart,
                charSequence = oldIndent,
                documentLength = text.charCount.toLong(),
            )
        )

        edit(
            Operation.insertAt(
                offset = lineStart,
                text = indent.indent,
                documentLength = text.charCount.toLong(),
            )
        )

        currLine + 1L
    }
}

/**
 * toIgnore defaults to -1, which matches no line in a non-negative range; only ' ' characters are
 * removed, not tabs.
 */
fun TransientDocument.trimEndings(fromLine: Long, count: Long, toIgnore: Long = -1) =
    (fromLine until (fromLine + count)).forEach { currLine ->
        if (currLine == toIgnore) {
            return@forEach
        }

        val lineEnd = this.text.view().textLines(withNewline = false).lineEndOffset(currLine)
        val lineWs = text.view().textLine(currLine.line).emptySpacesInTheEnd()

        edit(
            Operation.deleteAt(
                offset = lineEnd - lineWs,
                charSequence = " ".repeat(lineWs.toInt()),
                documentLength = text.charCount.toLong(),
            )
        )
    }

/**
 * Counts trailing ' ' characters by scanning the reversed text. For example, "ab  " reversed is "
 * ba", whose first non-space is at index 2, so the result is 2. An all-space line gives its full
 * length.
 */
private fun TextFragment.emptySpacesInTheEnd(): Long {
    val textReversed = this.asCharSequence().reversed()

    var i: Int? = null
    for (index in textReversed.indices) {
        if (textReversed[index] != ' ') {
            i = index
            break
        }
    }

    val emptyCharsCount = textReversed.subSequence(0, i ?: textReversed.length).length.toLong()
    return emptyCharsCount
}

fun TextLine.getAbsoluteIndentSize(config: IndentingEditorSettings) =
    getAbsoluteIndentSize(config, this.asCharSequence())
