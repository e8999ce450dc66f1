/*
 * Handles Enter inside XML/HTML tags so that a closing tag, or a run of text sitting between an
 * opening and closing tag, ends up on its own line with computed indentation. Each handle*
 * function checks tree-node types and line numbers first, returns false when its case does not
 * apply, and edits only on a match. Edits insert line breaks at anchors, so that positions taken
 * before the edit stay valid. Each edit then re-runs the document's indenter over the affected
 * lines and puts the caret after the new indentation.
 */
package fleet.language.xml

import andel.editor.AnchorId
import andel.editor.AnchorLifetime
import andel.editor.TransientDocument
import andel.editor.TransientEditor
import andel.editor.setCaretAtOffset
import andel.indentOfLine
import andel.leadingWhitespace
import andel.operation.Operation
import andel.text.Text
import andel.text.getLine
import andel.text.textLine
import andel.text.textLineAtOffset
import andel.text.textLines
import boringFormatter.lastRightSibling
import fleet.ast.NodeAspectProvider
import fleet.ast.getActualAST
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.next
import fleet.frontend.editor.editorconfig.getFileAddress
import fleet.frontend.editor.editorconfig.getTypingSettings
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.Indent
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.RangeIndenter
import fleet.frontend.lang.aspects.getNodeAspectProvider
import fleet.frontend.lang.indent.getIndenter

fun TypingAssistsBuilder.enterInXmlHtmlTag() {
    enter("enter-in-tag", XmlHtmlInTagEnterHandlerEnterInXmlHtmlTagClosure)
}

/**
 * Follows last children down to the deepest last descendant; a node with no children returns
 * itself.
 */
internal fun SyntaxNode.lastNode(): SyntaxNode = lastChild()?.lastNode() ?: this

/**
 * Applies only when the caret is inside XML_DATA_CHARACTERS of an XML_TEXT but not at the text's
 * start. It also needs the innermost closing tag on the caret line and the text starting exactly
 * one line above it.
 */
internal suspend fun TransientEditor.handleInSingleLineData(leaf: SyntaxNode): Boolean {
    if (leaf.type != XmlElementType.XML_DATA_CHARACTERS) return false
    val data = leaf.parent() ?: return false
    if (data.type != XmlElementType.XML_TEXT) return false
    if (data.startOffset == currentCaret.offset) return false

    val closingTag = getClosingTagStart(leaf, document.getNodeAspectProvider()) ?: return false
    if (closingTag.lineNumber(document).let { it != document.text.lineNumber(currentCaret.offset) }) return false

    if (document.text.lineNumber(data.startOffset) != closingTag.lineNumber(document) - 1) return false

    breakTheData(closingTag, data)
    return true
}

/**
 * Applies only when the nearest non-whitespace leaf before the caret is an open tag's closing
 * bracket on the line above, and the matching closing tag is on the caret line.
 */
internal suspend fun TransientEditor.handleInTag(leaf: SyntaxNode): Boolean {
    if (!onNextLineAfterOpenTag(leaf)) return false
    val closingTag = getClosingTagStart(leaf, document.getNodeAspectProvider()) ?: return false
    if (closingTag.lineNumber(document) != document.text.lineNumber(currentCaret.offset)) return false

    // Anchors track their offsets through the following edit, so the caret position can be read
    // back after the line break shifts it.
    val caret = document.createAnchor(currentCaret.offset, AnchorLifetime.MUTATION)
    val anchor = document.createAnchor(closingTag.startOffset, AnchorLifetime.MUTATION)
    document.linebreakBefore(anchor)
    val newCaretPosition = document.resolveAnchor(caret)!!
    // closingTag offsets come from the tree as it was before the inserted line break, so the extra
    // characters push the range past the shifted tag; getNoMoreThanLastOffset clamps it.
    indentNowBetweenOffsets(newCaretPosition, closingTag.endOffset + 2)

    setCaretToFirstSymbolOfLineAtOffset(newCaretPosition)
    return true
}


/**
 * Line range is computed from offsets in the current text. A RangeIndenter returns indents for the
 * whole range at once, while an Indenter is asked line by line and a null answer becomes an empty
 * indent. Any other indenter yields no indents, so nothing changes.
 */
private suspend fun TransientEditor.indentNowBetweenOffsets(fromOffset: Long, toOffset: Long) {
    val ast = getActualAST()!!
    val root = ast.root()
    val toOffset = root.getNoMoreThanLastOffset(toOffset)
    val fromLine = document.text.lineNumber(fromOffset)
    val toLine = document.text.lineNumber(toOffset)
    val behaviour = document.getIndenter()
    val indents = when (behaviour) {
        is RangeIndenter -> behaviour.indentRange(
            fromLine..toLine,
            root,
            document.text,
            document.getFileAddress(),
            document.getTypingSettings()
        ).map { it.second }
        is Indenter -> (fromLine..toLine).map { lineNumber ->
                behaviour.indent(
                    document.text.view().textLine(getLine(lineNumber)).fromChar,
                    root,
                    document.text,
                    document.getFileAddress(),
                    document.getTypingSettings(),
                    IndentingMode.ADJUST_EXISTING_LINE
                ) ?: Indent("")

        }
        else -> emptyList<Indent>()
    }
    document.applyIndentations(document.text.lineNumber(fromOffset), indents)
}

/**
 * Returns the last character of the leaf covering offset. If no leaf covers it, the offset itself
 * is returned when it equals this node's end.
 */
private fun SyntaxNode.getNoMoreThanLastOffset(offset: Long): Long {
    val leaf = leafByOffset(offset)
    return if (leaf != null) {
        leaf.endOffset - 1
    } else {
        if (endOffset == offset) offset else {
            // no leaf at the offset: fall back to the end of the last node reachable via next()
            var curr = this
            while (curr.next() != null) {
                curr = curr.next()!!
            }
            curr.endOffset
        }
    }
}

/**
 * Replaces each line's leading whitespace with its new indent, one line at a time. Line starts are
 * looked up again for every line because earlier edits shift offsets, while the line count stays
 * the same.
 */
private fun TransientDocument.applyIndentations(fromLine: Long, indents: List<Indent>) {
    indents.forEachIndexed { lineIndex, indent ->
        val offset = text.view().textLines().lineStartOffset(fromLine + lineIndex)
        val oldIndent = text.view().textLine(getLine(fromLine + lineIndex)).leadingWhitespace()
        edit(Operation.deleteAt(offset, oldIndent, text.charCount))
        edit(Operation.insertAt(offset, indent.indent, text.charCount))
    }
}

/**
 * For example, a line starting at offset 40 with four spaces of indentation puts the caret at 44.
 */
private fun TransientEditor.setCaretToFirstSymbolOfLineAtOffset(newCaretPosition: Long) {
    val textLine = document.text.view().textLineAtOffset(newCaretPosition.toInt())
    setCaretAtOffset(textLine.fromChar + textLine.indentOfLine())
}

private fun TransientEditor.onNextLineAfterOpenTag(leaf: SyntaxNode): Boolean {
    val prevNonWs = leaf.leftLeafExcept(XmlElementType.XML_WHITE_SPACE, XmlElementType.XML_REAL_WHITE_SPACE)
    if (prevNonWs == null || prevNonWs.type != XmlElementType.XML_TAG_END) return false
    return prevNonWs.lineNumber(document) == document.text.lineNumber(currentCaret.offset) - 1
}

/**
 * Both line breaks are anchored first, so inserting the first one does not invalidate the second
 * position. The range end adds 3 to cover the two new characters in pre-edit offsets, and the
 * range starts at the old text start.
 */
private suspend fun TransientEditor.breakTheData(closingTag: SyntaxNode, data: SyntaxNode) {
    val beforClosingTagAnchor = document.createAnchor(closingTag.startOffset, AnchorLifetime.MUTATION)
    val afterOpenTagAnchor = document.createAnchor(data.startOffset, AnchorLifetime.MUTATION)
    document.linebreakBefore(beforClosingTagAnchor)
    document.linebreakBefore(afterOpenTagAnchor)
    indentNowBetweenOffsets(data.startOffset, closingTag.endOffset + 3)
    setCaretToFirstSymbolOfLineAtOffset(currentCaret.offset)
}

private fun TransientDocument.linebreakBefore(anchor: AnchorId) {
    val offset = resolveAnchor(anchor)!!
    edit(Operation.insertAt(offset, "\n", text.charCount))
}

/**
 * Inserts one character past the anchored offset, unlike linebreakBefore.
 */
private fun TransientDocument.linebreakAfter(anchor: AnchorId) {
    val offset = resolveAnchor(anchor)!!
    edit(Operation.insertAt(offset + 1, "\n", text.charCount))
}


/**
 * Uses the end offset, so a node spanning several lines reports its last line.
 */
private fun SyntaxNode.lineNumber(document: TransientDocument): Long = document.text.lineNumber(endOffset)

/**
 * Walks ancestors from the innermost outward and takes the first non-null result that
 * lastRightSibling yields for XML_END_TAG_START among tag declarations. For example, in
 * <a><b>x</b></a> with the leaf in x, this gives the "</" of b.
 */
private fun getClosingTagStart(leaf: SyntaxNode, aspectProvider: NodeAspectProvider): SyntaxNode? = buildList<SyntaxNode> {
    var elem = leaf.parent()
    while (elem != null) {
        add(elem)
        elem = elem.parent()
    }
}.firstNotNullOfOrNull {
    if (aspectProvider.isTagDeclaration(it))
        it.firstChild().lastRightSibling(XmlElementType.XML_END_TAG_START)
    else null
}

/**
 * Same break as handleInSingleLineData, but triggered when the leaf is the closing "</" itself and
 * its preceding sibling is text starting on the line above.
 */
internal suspend fun TransientEditor.handleAfterSingleLineData(leaf: SyntaxNode): Boolean {
    if (leaf.type != XmlElementType.XML_END_TAG_START) return false
    val data = leaf.prevSibling() ?: return false
    if (data.type != XmlElementType.XML_TEXT) return false
    val closingTagLine = leaf.lineNumber(document)
    val dataLine = document.text.lineNumber(data.startOffset)
    if (dataLine != closingTagLine - 1) return false
    breakTheData(leaf, data)
    return true
}

private fun Text.lineNumber(offset: Long): Long = view().textLines(true).offsetToLineNumber(offset)
