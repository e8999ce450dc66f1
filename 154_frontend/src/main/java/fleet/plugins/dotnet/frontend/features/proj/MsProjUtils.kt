/*
 * Computes facts about MSBuild project files and works out the text and position for inserting a
 * child tag during completion. getTagInsertion calls getTagInsertParams, which finds a tag's body
 * between its '>' and its '</' using the tag-navigation helpers. It then derives the body indent
 * from existing children or the parent indent, and picks prefix, suffix and offset depending on
 * whether the caret sits inside that body. Syntax-node offsets are absolute document offsets,
 * while offsets returned to callers are relative to the caret.
 */
package fleet.plugins.dotnet.frontend.features.proj

import andel.indentOfLine
import andel.text.Text
import andel.text.charSequence
import andel.text.line
import andel.text.textLineAtOffset
import andel.text.textLine
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.intellij.psi.xml.XmlTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.next
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.lang.astAtOffset
import fleet.language.xml.isTagName
import java.io.File
import kotlin.io.relativeTo

internal suspend fun getRoot(editor: EditorEntity): SyntaxNode? = getRoot(editor.document)

/**
 * Reads the AST at offset 0 and returns its root, so the whole document's tree is covered; yields
 * null when no AST is available.
 */
internal suspend fun getRoot(document: DocumentEntity): SyntaxNode? = astAtOffset(document, 0)?.getActualAst()?.root()

internal fun getMsProjReferencePath(parentProjectPath: List<String>, childProjectPath: List<String>): String {
    val childFile = File(childProjectPath.joinToString(File.separator))
    val parentFile = File(parentProjectPath.joinToString(File.separator))
    // Relative to the parent project's directory, not the parent file: parent [a, b, P.csproj] and
    // child [a, c, C.csproj] give ..\c\C.csproj once forward slashes are replaced by backslashes.
    val relativePath = childFile.relativeTo(parentFile.parentFile)
    return relativePath.toString().replace('/', '\\')
}

/**
 * The body begins at the node right after the XML_TAG_END token, so this yields null when no such
 * child exists or nothing follows it.
 */
internal fun SyntaxNode.findTagBodyStart(): SyntaxNode? = findFirstChild { it.type == XmlElementType.XML_TAG_END }?.next()

internal fun SyntaxNode.findTagBodyEndTagStart(): SyntaxNode? {
    val bodyStart = findTagBodyStart() ?: return null
    return when {
        // An empty body such as <A></A> has '</' directly after '>', so that node is both body
        // start and end-tag start.
        bodyStart.type == XmlElementType.XML_END_TAG_START -> bodyStart
        else -> bodyStart.findNextSiblingOfType(XmlElementType.XML_END_TAG_START)
    }
}

private fun SyntaxNode.findNextSiblingOfType(type: IElementType): SyntaxNode? {
    var ret = nextSibling()
    while (ret != null) {
        if (ret.type == type) return ret
        ret = ret.nextSibling()
    }
    return null
}

internal fun SyntaxNode.findTags(tagName: String): List<SyntaxNode> {
    return children().filter {
        // Matches direct children only, and compares names case-insensitively, so "itemgroup" also
        // finds <ItemGroup>.
        it.type == XmlElementType.XML_TAG && it.findFirstChild { x -> x.isTagName() && x.text.toString().lowercase() == tagName.lowercase() } != null
    }.toList()
}

internal fun SyntaxNode.startsWithNewLine(): Boolean {
    // Skips only spaces and tabs, so a carriage return before the newline makes this false.
    return text.firstOrNull { it != ' ' && it != '\t' } == '\n'
}

internal fun SyntaxNode.isFirstNonWsOnTheLine(text: Text): Boolean {
    val line = text.view().textLineAtOffset(startOffset.toInt())
    val linePrefix = text.view().string(line.fromChar.toInt(), startOffset.toInt())
    return linePrefix.isBlank()
}

internal fun getTagInsertion(textToInsert: String, parentTag: SyntaxNode, text: Text, selection: CompletionSelection): Pair<String, Long>? {
    val (prefix, suffix, indent, offset) = getTagInsertParams(parentTag, text, selection) ?: return null
    val templateLines = textToInsert.lines()
    // Only continuation lines receive the indent, since the first line follows the prefix;
    // "<A>\n<B/>" with a four-space indent becomes "<A>\n    <B/>".
    val templateWithIndent = if (templateLines.size <= 1) textToInsert else templateLines.joinToString("\n" + indent)
    return (prefix + templateWithIndent + suffix) to offset
}

/**
 * Yields null when the tag has no body start or no end-tag start.
 */
internal fun getTagInsertParams(tag: SyntaxNode, text: Text, selection: CompletionSelection): TagInsertParams? {
    val bodyStart = tag.findTagBodyStart() ?: return null
    val bodyEnd = tag.findTagBodyEndTagStart() ?: return null

    val bodyIsBroken = bodyStart.startsWithNewLine()
    val parentTagStartLine = text.view().textLineAtOffset(tag.startOffset.toInt())
    val parentTagIndentSize = tag.startOffset - parentTagStartLine.range.start
    val bodyIndent = getBodyIndentSize(parentTagIndentSize, tag, text)
    // The caret is outside when it is at or before the body start, or past the start of '</'.
    val caretIsOutSide = selection.caretOffset <= bodyStart.startOffset || selection.caretOffset > bodyEnd.startOffset

    if (caretIsOutSide) {
        // When '>' is followed by a line break and an empty line, the text goes at the start of
        // the line after the tag's opening line, already indented, with no suffix.
        if (bodyIsBroken && firstBodyLineIsEmpty(tag)) {
            val offset = text.view().textLine((parentTagStartLine.lineNumber + 1).line).range.start
            return TagInsertParams(bodyIndent, "", bodyIndent, relativeOffset(selection, offset))
        } else
            return TagInsertParams("\n$bodyIndent",
                                   getPostfix(text, bodyEnd, parentTagIndentSize, bodyIndent, bodyStart.startOffset),
                                   bodyIndent,
                                   relativeOffset(selection, bodyStart.startOffset))
    }
    val caretLine = text.view().textLineAtOffset(selection.caretOffset.toInt())
    // True when the selection starts inside the caret line's leading whitespace, meaning
    // completion was typed at the start of a line.
    val startsFromNewLine = indentOfLine(caretLine) >= selection.startOffset - caretLine.range.start

    val suffix = getPostfix(text, bodyEnd, parentTagIndentSize, bodyIndent, selection.caretOffset)
    return if (startsFromNewLine) {
        val caretOffsetFromNewLine = selection.caretOffset - selection.completionPrefix.length - caretLine.range.start
        // With a body indent of 4, a prefix starting at column 2 gives delta 2 and two extra
        // spaces on the first line. At column 6, delta is -2, so no extra space is added and later
        // lines get 6 spaces to line up.
        val delta = bodyIndent.length - caretOffsetFromNewLine
        val additionalIndent = if (delta <= 0) "" else " ".repeat(delta.toInt())
        val otherLinesIndent = if (delta >= 0) bodyIndent else bodyIndent + " ".repeat(-delta.toInt())
        // Offset 0 inserts at the caret itself.
        TagInsertParams(additionalIndent,
                        suffix,
                        otherLinesIndent,
                        0)
    }
    else TagInsertParams("\n$bodyIndent",
                         suffix,
                         bodyIndent,
                         relativeOffset(selection, selection.caretOffset))
}

// Takes the indent of the first child tag that starts its own line, otherwise the parent indent plus a step of 2..4 spaces.
private fun getBodyIndentSize(parentTagIndentSize: Long, tag: SyntaxNode, text: Text): String {
    // With parent indent 0 the step is 2, giving a 2-space body; with parent indent 8 the step is
    // 4, giving 12 spaces.
    val indentSize = parentTagIndentSize.coerceIn(2L..4L)
    val child = tag.findFirstChild { it.type == XmlElementType.XML_TAG && it.isFirstNonWsOnTheLine(text) }
    if (child == null) return " ".repeat((parentTagIndentSize + indentSize).toInt())
    val line = text.view().textLineAtOffset(child.startOffset.toInt())
    val size = indentOfLine(line)
    // Copies the child line's actual leading characters, so tabs are kept.
    return line.subSequence(0, size).asCharSequence().toString()
}

private fun firstBodyLineIsEmpty(tag: SyntaxNode): Boolean {
    val bodyStart = tag.findTagBodyStart() ?: return false
    val bodyEnd = tag.findTagBodyEndTagStart() ?: return false
    if (bodyEnd.startOffset <= bodyStart.startOffset) return false

    if (bodyStart.type != XmlElementType.XML_TEXT) return false
    val lines = bodyStart.text.lines()
    // At least two line breaks are required, and both leading lines must be blank: '>' is followed
    // directly by a newline, then an empty line.
    if (lines.size < 3) return false
    return lines[0].isBlank() && lines[1].isBlank()
}

/**
 * An absolute offset of 120 with the caret at 130 gives -10.
 */
private fun relativeOffset(selection: CompletionSelection, absoluteOffset: Long) = absoluteOffset - selection.caretOffset

private fun getPostfix(
    text: Text,
    bodyEnd: SyntaxNode,
    parentTagIndentSize: Long,
    bodyIndent: String,
    targetOffset: Long
): String {
    val targetLine = text.view().textLineAtOffset(targetOffset.toInt())
    val hasNewLineAfter = text.view().charSequence(targetOffset, targetLine.range.end).trim().isEmpty()
    // When only whitespace follows the target on its line, the insertion already ends before a
    // line break and needs no suffix.
    if (hasNewLineAfter) return ""
    val nextLineEnd = targetLine.next()?.range?.end
    return when {
        nextLineEnd == null -> "\n$bodyIndent"
        // If '</' begins before the next line ends, the suffix drops back to the parent tag's
        // column instead of the body indent.
        bodyEnd.startOffset < nextLineEnd -> "\n" + " ".repeat(parentTagIndentSize.toInt())
        else -> "\n$bodyIndent"
    }
}

/**
 * Groups both XML whitespace token types so one membership check covers either.
 */
internal val xmlWhiteSpaces = TokenSet.create(XmlTokenType.XML_WHITE_SPACE, XmlTokenType.XML_REAL_WHITE_SPACE)
