/*
 * Computes line indentation and range formatting for C and C++ by running ClangFormat on a slice
 * of the document text. Each request first builds a style: LLVM defaults, then the nearest
 * .clang-format config found above the file, or editorconfig tab and indent settings when there is
 * none, then a few options forced for every request. indent puts a placeholder on the target line
 * so that ClangFormat returns a replacement whose whitespace after the line break is the expected
 * indent. formatRanges and reformatDocument turn document offsets into slice offsets, format the
 * slice, and shift the replacement offsets back by the slice start. The only state across calls is
 * lastErrorDocumentTimestamp, which limits config error notifications to one per config version.
 */
package fleet.language.cpp

import andel.CapturedTextRange
import andel.operation.composeAll
import andel.rebase
import andel.text.Text
import andel.text.TextLines
import andel.text.TextRange
import andel.text.charSequence
import andel.text.replaceOperation
import andel.text.textLineAtOffset
import andel.text.textLines

import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.parent
import fleet.api.workspace.document.VersionedOperation
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.code.formatter.RangeFormatter
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import fleet.common.document.locationFileAddress
import fleet.common.document.timestamp
import fleet.cpp.common.ClangFormatConfigEntity
import fleet.cpp.common.ClangFormatException
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.isTabIndent
import fleet.frontend.editor.editorconfig.tabWidth
import fleet.frontend.lang.Indent
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.ThirdPartyLocalFormatter
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import kotlin.math.max
import kotlin.math.min
import kotlin.text.Charsets

import org.clang.format.FormatGlobals
import org.clang.format.FormatStyle
import org.clang.tooling.core.Range
import org.llvm.adt.StringRef
import org.llvm.adt.aliases.ArrayRef

/*
Auto-indentation approach:
* We insert a placeholder at the start of the current line, keeping the surrounding text,
* then invoke ClangFormat on this text and read expected indentations from Replacements.
*/

private fun getCommentMarker(line: String): String {
    // "///" is tried before "//", and the last occurrence on the line is taken, so "x = 1; //
    // note" gives "//"; callers only test whether the result is empty.
    for (marker in listOf("///", "//")) {
        val index = line.lastIndexOf(marker)
        if (index != -1) {
            return line.substring(index, index + marker.length)
        }
    }
    // An empty result means the line holds no comment marker.
    return ""
}

/**
 * The count starts at 1 because the caller has already removed the closing ')'; for "if (a(b)" the
 * scan stops on the outer '(' and returns "if". If the parentheses never balance, it returns "".
 */
private fun beforeMatchingOpeningParen(text: String): String {
    var parenCount = 1
    var index = text.length - 1
    while (parenCount > 0 && index >= 0) {
        if (text[index] == '(') {
            --parenCount
        } else if (text[index] == ')') {
            ++parenCount
        }
        --index
    }
    return if (parenCount == 0) {
        text.substring(0, index + 1).trimEnd()
    } else {
        ""
    }
}

private fun endsWithIfOrLoopKeyword(text: String): Boolean {
    return text.endsWith("if") || text.endsWith("for") || text.endsWith("while")
}

private fun endsWithElseOrBlockBeginKeyword(text: String): Boolean {
    return text.endsWith("else") || text.endsWith("do")
}

/**
 * offset is a line start, so offset - 1 is the newline that ends the previous line. The first
 * matching rule picks the placeholder: a comment on the previous line, a trailing ',' or ';', a
 * directive on the next line, or the statement context.
 */
private fun pickPlaceholder(text: CharSequence, offset: Int): String {
    // Searching from offset - 2 skips that newline and finds the one before the previous line; -1
    // means the previous line starts the text.
    val prevLineStart = if (offset > 1) text.lastIndexOf('\n', offset - 2) else -1
    val commentMarker = getCommentMarker(if (offset > 1) text.subSequence(prevLineStart + 1, offset - 1).toString() else "")
    if (commentMarker.isNotEmpty()) {
        return "ident"
    }

    // Trailing whitespace is trimmed, so a line that ends in "; " still counts as ending with ';'.
    val frontText = text.subSequence(0, offset).toString().trimEnd()
    if (frontText.endsWith(",")) {
        return "ident,"
    } else if (frontText.endsWith(";")) {
        return "ident;"
    }

    // nextLineStart is the newline ending the current line. If the next line has no newline after
    // it, nextLineEnd is -1 and the directive check is skipped.
    val nextLineStart = text.indexOf('\n', offset)
    val nextLineEnd = if (nextLineStart >= 0) text.indexOf('\n', nextLineStart + 1) else -1

    if (
        nextLineEnd >= 0 &&
        text.subSequence(nextLineStart + 1, nextLineEnd).toString()
            .trimStart().startsWith("#")
    ) {
        // When the next line starts with '#', the placeholder is a comment on the current line
        // followed by a separate "ident;" line before the directive.
        return "/**/\nident;"
    }

    // After `if (...)`, `for (...)`, `while (...)`, `else` or `do` a statement is expected, not a comment.
    var requireNonCommentPlaceholder: Boolean;
    if (frontText.endsWith(")")) {
        // The trailing ')' is dropped before the backward scan, so "while (x)" gives "while" and a
        // statement placeholder.
        val beforeOpeningParen = beforeMatchingOpeningParen(frontText.substring(0, frontText.length - 1))
        requireNonCommentPlaceholder = endsWithIfOrLoopKeyword(beforeOpeningParen)
    } else {
        requireNonCommentPlaceholder = endsWithElseOrBlockBeginKeyword(frontText)
    }

    return if (requireNonCommentPlaceholder) {
        ";"
    } else {
        "/**/"
    }
}


class ClangFormatIndenter(val scope: PluginScope) : RangeFormatter(), Indenter,
    ThirdPartyLocalFormatter {
    /**
     * -1 means no config error has been reported yet; otherwise it holds the timestamp of the
     * config document that last failed to parse.
     */
    private var lastErrorDocumentTimestamp : Long = -1

    /**
     * The search starts at the file's parent directory and walks upward, and the nearest directory
     * that has a config entity wins; null means no config was found.
     */
    private fun getStyleText(h: FileAddress): Pair<ByteArray, Long>? {
        var dir: FileAddress? = h.parent()
        while (dir != null) {
            val lookup = ClangFormatConfigEntity.directoryAddressAttr.entity(dir)
            if (lookup != null) {
                val configDocument = lookup.configDocument
                val documentText = configDocument.text
                // "+ 0" appends a single zero byte, so ClangFormat receives the text
                // zero-terminated.
                val bytes = documentText.view().string(0, documentText.charCount.toInt()).toByteArray(Charsets.UTF_8) + 0
                return Pair(bytes, configDocument.timestamp)
            }
            dir = dir.parent()
        }
        return null
    }
    private fun getStyleForFile(path: FileAddress?, editorConfig: EditorConfigs): FormatStyle {
        val style = FormatGlobals.getLLVMStyle()

        if (path != null) {
            val contentsAndTimestamp = getStyleText(path)
            if (contentsAndTimestamp != null) {
                val (contents, timestamp) = contentsAndTimestamp
                try {
                    // parseConfiguration writes into style, so the config overrides the LLVM
                    // defaults. A nonzero error code is turned into an exception that is caught
                    // just below, and formatting then continues with the style as it stands.
                    val err = FormatGlobals.parseConfiguration(StringRef(contents), style)
                    if (err.value() != 0) {
                        throw ClangFormatException(err.value())
                    }
                } catch (e: ClangFormatException) {
                    // Editing the config changes its timestamp, which lets one new notification
                    // through; repeated calls on the same broken version stay silent.
                    if (lastErrorDocumentTimestamp != timestamp) {
                        lastErrorDocumentTimestamp = timestamp
                        scope.saga { ClangFormatIndenterGetStyleForFileClosure(e).invoke(this) }
                    }
                }
            } else {
                // Editorconfig is read only when no .clang-format was found, and it controls tab
                // use, tab width and indent width.
                if (editorConfig.isTabIndent(path)) {
                    style.UseTab = FormatStyle.UseTabStyle.UT_Always
                    style.TabWidth = editorConfig.tabWidth(path)
                    style.IndentWidth = editorConfig.indentSize(path)
                }
                else {
                    style.UseTab = FormatStyle.UseTabStyle.UT_Never
                    style.IndentWidth = editorConfig.indentSize(path)
                }
            }
        }

        // These are set for every request, overriding any config: blank lines are kept, lines are
        // never wrapped, and includes are not reordered.
        style.MaxEmptyLinesToKeep = 1000
        style.KeepEmptyLinesAtTheStartOfBlocks = true
        style.ColumnLimit = 0
        style.SortIncludes = false

        return style
    }

    override fun indent(rawOffset: Long, root: SyntaxNode, text: Text, path: FileAddress?, settings: TypingSettings, mode: IndentingMode): Indent? {
        val currentLine = text.view().textLineAtOffset(rawOffset.toInt())
        // The work starts at the start of the caret's line, not at rawOffset itself.
        val offset = currentLine.fromChar
        val style = getStyleForFile(path, settings.editorConfigs)

        val lineText = currentLine.asCharSequence()
        // A blank line or one starting with ')' gets a placeholder; any other line is formatted
        // using its own text.
        val addEmptyLinePlaceholder = lineText.trim().isEmpty() || lineText.trim().startsWith(')')
        val placeholder =
            if (addEmptyLinePlaceholder)
                pickPlaceholder(text.view().charSequence(), offset.toInt())
            else
                ""
        val (cutFrom, cutTo) = pickDocumentSlice(text.view().textLines(), offset, offset)
        // The range is one character at the line start, in slice coordinates, so ClangFormat only
        // reformats the whitespace there.
        val ranges = arrayOf(Range(offset.toInt() - cutFrom.toInt(), 1))
        val replacements = FormatGlobals.reformat(
            style,
            StringRef(
                encodeToUtf8WithZeroEnding(
                    text.view().charSequence(cutFrom, offset),
                    placeholder,
                    text.view().charSequence(offset, cutTo)
                )
            ), ArrayRef(ranges, false)
        )

        val result = if (!replacements.empty()) {
            // The chosen replacement is the first one that starts before the line start and whose
            // text begins with a line break, which is the whitespace between the previous line and
            // this one.
            val replacement = replacements.firstOrNull { r ->
                r.offset < offset.toInt() - cutFrom && r.replacementText.startswith("\n")
            }
            if (replacement != null) {
                val afterNewline = replacement.replacementText.ltrim(StringRef("\n"))
                // The indent is the leading whitespace after the newlines as given, e.g. "\n    "
                // gives 4 spaces and "\n\t" a tab.
                val spacesCount = afterNewline.size() - afterNewline.ltrim().size()

                // For "\n\n  " the newlines are trimmed, leaving "  ", so the indent is 2 spaces.
                afterNewline.toString().take(spacesCount.toInt())
            }
            else {
                null
            }
        }
        else {
            null
        }

        return if (result != null) {
            Indent(result)
        }
        else {
            null
        }
    }

    suspend override fun formatRanges(
        document: DocumentEntity,
        ranges: List<CapturedTextRange>
    ): VersionedOperation? {
        // Both slice bounds come from the first and last sorted range, so an empty list would fail
        // there.
        require(ranges.isNotEmpty())
        val lines = document.text.view().textLines()
        val style = getStyleForFile(document.locationFileAddress, document.editorConfig)

        // Captured ranges are rebased onto the document's current text before sorting, so their
        // offsets match the text being formatted.
        val sortedTextRanges = ranges.map { it.rebase(document.asDocument()) }.sortedBy { it.start }

        val (sliceStart, sliceEnd) = pickDocumentSlice(lines, sortedTextRanges.first().start, sortedTextRanges.last().end)

        // Range offsets are made relative to the slice, because ClangFormat sees only the slice.
        val rangesArray = sortedTextRanges.map { Range((it.start - sliceStart).toInt(), it.length.toInt()) }.toTypedArray()

        val replacements = FormatGlobals.reformat(
            style,
            StringRef(
                encodeToUtf8WithZeroEnding(
                    document.text.view().charSequence(sliceStart, sliceEnd)
                )
            ),
            ArrayRef(rangesArray, false)
        )

        // Replacement offsets are slice-relative, so sliceStart is added back. Each operation is
        // built against the same unchanged view, and the results are then composed into one.
        val ops = replacements.map { replacement ->
            val start = replacement.offset + sliceStart
            val end = start + replacement.length
            val newText = replacement.replacementText.toJavaString()
            document.text.view().replaceOperation(start.toInt(), end.toInt(), newText)
        }
        // The operation is tagged with the timestamp of the text that the offsets refer to.
        return VersionedOperation(document.timestamp, ops.composeAll())
    }

    override fun reformatDocument(
        document: DocumentEntity,
        sortedTextRanges: List<TextRange>,
    ): List<ThirdPartyLocalFormatter.ReplaceOp> {
        // Unlike formatRanges, this method expects the ranges to be sorted already and returns
        // plain replacements without composing them.
        require(sortedTextRanges.isNotEmpty())
        val lines = document.text.view().textLines()
        val style = getStyleForFile(document.locationFileAddress, document.editorConfig)

        val (sliceStart, sliceEnd) = pickDocumentSlice(lines, sortedTextRanges.first().start, sortedTextRanges.last().end)
        val ranges = sortedTextRanges.map { Range((it.start - sliceStart).toInt(), it.length.toInt()) }.toTypedArray()

        val replacements = FormatGlobals.reformat(
            style,
            StringRef(
                encodeToUtf8WithZeroEnding(
                    document.text.view().charSequence(sliceStart, sliceEnd)
                )
            ),
            ArrayRef(ranges, false)
        )
        val rawRepops = replacements.map { replacement ->
            val start = replacement.offset + sliceStart
            val end = start + replacement.length
            val newText = replacement.replacementText.toJavaString()
            ThirdPartyLocalFormatter.ReplaceOp(start, end, newText)
        }

        return rawRepops
    }

    /** Takes the text from up to 100 lines before the range start to up to 50 lines after the range end. */
    private fun pickDocumentSlice(lines: TextLines, rangeStart: Long, rangeEnd: Long):  TextRange {
        val lineNumberWithStart = lines.offsetToLineNumber(rangeStart)
        val goodFirstLineNumber = max(0, lineNumberWithStart - 100)
        val lineNumberWithEnd = lines.offsetToLineNumber(rangeEnd)
        val goodLastLineNumber = min(lines.last().lineNumber, lineNumberWithEnd + 50)

        return TextRange(lines[goodFirstLineNumber].fromChar, lines[goodLastLineNumber].toCharIncludingSeparator)
    }

    /**
     * The pieces are joined in order, a NUL is appended, and the result is encoded once as UTF-8.
     */
    private fun encodeToUtf8WithZeroEnding(vararg strings: CharSequence): ByteArray {
        val sb = StringBuilder()
        for (item in strings) {
            sb.append(item)
        }
        sb.append('\u0000') // zero terminator after the text
        return sb.toString().toByteArray(Charsets.UTF_8);
    }
}
