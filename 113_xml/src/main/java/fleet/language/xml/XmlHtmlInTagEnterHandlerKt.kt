/*
 * Helpers for placing the caret and editing text around XML and HTML tags. Syntax-tree helpers
 * walk parents, siblings and leaves to find tag boundaries and the last offset inside a leaf.
 * Editing helpers change the TransientDocument through Operation edits, passing the current text
 * length each time. Because of this, each edit sees the text as the previous edit left it.
 */
@file:JvmName("XmlHtmlInTagEnterHandlerKt")

package fleet.language.xml

import andel.editor.AnchorId
import andel.editor.TransientDocument
import andel.editor.TransientEditor
import andel.editor.setCaretAtOffset
import andel.indentOfLine
import andel.leadingWhitespace
import andel.operation.Operation
import andel.text.Text
import andel.text.line
import andel.text.textLine
import andel.text.textLineAtOffset
import andel.text.textLines

import boringFormatter.lastRightSibling

import fleet.ast.NodeAspectProvider
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.next
import fleet.frontend.lang.Indent

// Walks up from the leaf's parent to the nearest tag declaration that has a closing tag start.
internal fun getClosingTagStart(leaf: SyntaxNode, aspectProvider: NodeAspectProvider): SyntaxNode? {
  var current: SyntaxNode? = leaf.parent()
  while (current != null) {
    if (aspectProvider.isTagDeclaration(current)) {
      // The lookup starts from the first child and uses lastRightSibling. A declaration for which
      // it yields null is passed over, and the search continues with that declaration's parent.
      val first = current.firstChild().lastRightSibling(XmlElementType.XML_END_TAG_START)
      if (first != null) {
        return first
      }
    }
    current = current.parent()
  }
  return null
}

internal fun TransientEditor.setCaretToFirstSymbolOfLineAtOffset(
  newCaretPosition: Long,
) {
  // The caret lands on the line that contains newCaretPosition, at the line start plus
  // indentOfLine, so it sits after the line's leading indent.
  val linePos = document.text.view().textLineAtOffset(newCaretPosition.toInt())
  setCaretAtOffset(linePos.fromChar + linePos.indentOfLine())
}

internal fun TransientEditor.onNextLineAfterOpenTag(leaf: SyntaxNode): Boolean {
  val leftWhiteSpace = leaf.leftLeafExcept(XmlElementType.XML_WHITE_SPACE, XmlElementType.XML_REAL_WHITE_SPACE)
  return if (leftWhiteSpace?.type == XmlElementType.XML_TAG_END) {
    leftWhiteSpace?.lineNumber(document) == document.text.lineNumber(currentCaret.offset) - 1
  }
  else {
    false
  }
}

/**
 * Uses the node's end offset, so a multi-line token is placed on its last line.
 */
private fun SyntaxNode.lineNumber(document: TransientDocument): Long =
  document.text.lineNumber(endOffset)

/**
 * If a leaf covers offset, the result is that leaf's end minus one. Otherwise the result is offset
 * when it equals this node's end, or else the end of the last node reached by repeatedly following
 * next().
 */
internal fun SyntaxNode.getNoMoreThanLastOffset(offset: Long): Long =
  leafByOffset(offset)?.endOffset?.minus(1)
  ?: if (endOffset == offset) offset else generateSequence(this) { it.next() }.last().endOffset

/**
 * Entry i of indentation replaces the leading whitespace of line fromLine + i. An empty list
 * changes nothing.
 */
internal fun TransientDocument.applyIndentations(fromLine: Long, indentation: List<Indent>) {
  var currLine = fromLine
  for (indent in indentation) {
    val offset = text.view().textLines().lineStartOffset(currLine)
    val oldIndent = text.view().textLine(currLine.line).leadingWhitespace()
    // The old indent is deleted before the new one is inserted, so both edits use the same
    // line-start offset computed above.
    edit(
      Operation.deleteAt(
        offset = offset,
        text = oldIndent,
        length = text.charCount
      )
    )
    edit(
      Operation.insertAt(
        offset = offset,
        text = indent.indent,
        length = text.charCount
      )
    )
    currLine++
  }
}

/**
 * Inserts a newline at the anchor's resolved offset, so text from that offset moves onto a new
 * line. The !! throws if the anchor does not resolve.
 */
internal fun TransientDocument.linebreakBefore(anchor: AnchorId) {
  val l = resolveAnchor(anchor)!!
  edit(
    Operation.insertAt(
      offset = l,
      text = "\n",
      length = text.charCount
    ))
}

/**
 * The newline goes one character past the anchor's offset, so the character at the anchor stays on
 * the original line.
 */
private fun TransientDocument.linebreakAfter(anchor: AnchorId) {
  val l = resolveAnchor(anchor)!!
  edit(
    Operation.insertAt(
      offset = l + 1,
      text = "\n",
      length = text.charCount
    ))
}

private fun Text.lineNumber(offset: Long) = view().textLines(true).offsetToLineNumber(offset)

/**
 * Descends through last children until it reaches a node with none; a childless node returns
 * itself.
 */
internal fun SyntaxNode.lastNode(): SyntaxNode = lastChild()?.lastNode() ?: this
