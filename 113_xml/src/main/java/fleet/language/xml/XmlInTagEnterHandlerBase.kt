/*
 * Reshapes XML text after Enter has been pressed. postProcessEnter finds the syntax leaf at the
 * caret and tries three handlers in turn, stopping at the first one that returns true. Each
 * handler checks node types, and checks that the closing tag start is on the expected line. It
 * then inserts line breaks at anchored positions, re-indents the affected lines with the
 * document's indenter and places the caret through setCaretToFirstSymbolOfLineAtOffset. The class
 * keeps no fields, so every call works only from the current editor state.
 */
package fleet.language.xml

import andel.editor.AnchorLifetime
import andel.editor.TransientEditor
import andel.text.line
import andel.text.textLine
import fleet.ast.getActualAST
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.typingSettings
import fleet.frontend.lang.Indent
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.RangeIndenter
import fleet.frontend.lang.aspects.nodeAspectProvider
import fleet.frontend.lang.enterHandler.EnterHandler
import fleet.frontend.lang.indent.indenter

abstract class XmlInTagEnterHandlerBase : EnterHandler {
  /**
   * Nothing happens before the newline is inserted; all handling runs in postProcessEnter.
   */
  override suspend fun preprocessEnter(editor: TransientEditor) {
  }

  override suspend fun postProcessEnter(editor: TransientEditor) {
    val root = editor.getActualAST()!!.root()
    // At the very end of the text there may be no leaf at the caret, so the leaf just before it is
    // tried, then lastNode; if all three are null, Enter is left as is.
    val currentNode = root.leafByOffset(editor.currentCaret.offset) ?: root.leafByOffset(editor.currentCaret.offset - 1) ?: lastNode(root)
    ?: return
    // The order matters: a case inside a tag is checked before the two text cases, and the first
    // match stops the chain.
    if (handleInTag(editor, currentNode)) return
    if (handleInSingleLineData(editor, currentNode)) return
    if (handleAfterSingleLineData(editor, currentNode)) return
  }

  private suspend fun handleAfterSingleLineData(editor: TransientEditor, currentNode: SyntaxNode): Boolean {
    if (currentNode.type != XmlElementType.XML_END_TAG_START) {
      return false
    }
    val data = currentNode.prevSibling() ?: return false
    if (data.type != XmlElementType.XML_TEXT) {
      return false
    }
    val closingTagLine = lineNumber(currentNode, editor.document)
    val dataLine = lineNumber(editor.document.text, data.startOffset)
    if (dataLine != closingTagLine - 1) {
      return false
    }

    breakTheData(editor, currentNode, data)
    return true
  }


  /**
   * Puts the text and the closing tag each on their own line, then re-indents from the text's
   * line.
   */
  private suspend fun breakTheData(
    editor: TransientEditor,
    closingTag: SyntaxNode,
    data: SyntaxNode,
  ) {
    // Both anchors are created before either edit, so each position follows the text inserted
    // ahead of it while the mutation lasts.
    val beforClosingTagAnchor = editor.document.createAnchor(closingTag.startOffset, AnchorLifetime.MUTATION)
    val afterOpenTagAnchor = editor.document.createAnchor(data.startOffset, AnchorLifetime.MUTATION)
    linebreakBefore(editor.document, beforClosingTagAnchor)
    linebreakBefore(editor.document, afterOpenTagAnchor)
    indentNowBetweenOffsets(editor, data.startOffset, closingTag.endOffset + 3)
    setCaretToFirstSymbolOfLineAtOffset(editor, editor.currentCaret.offset)
  }

  /**
   * Re-indents every line from fromOffset's line through the line of toOffset, with toOffset
   * capped by getNoMoreThanLastOffset.
   */
  private suspend fun indentNowBetweenOffsets(
    editor: TransientEditor,
    fromOffset: Long,
    toOffset: Long,
  ) {
    val ast = editor.getActualAST()!!
    val root = ast.root()
    val actualToOffset = getNoMoreThanLastOffset(root, toOffset)
    val fromLine = lineNumber(editor.document.text, fromOffset)
    val toLine = lineNumber(editor.document.text, actualToOffset)

    when (val indenter = editor.document.indenter) {
      null -> return
      is RangeIndenter -> {
        // A RangeIndenter returns pairs for the whole range at once; only the second element of
        // each pair, the indent, is kept.
        val indentations = indenter.indentRange(
          LongRange(fromLine, toLine),
          root,
          editor.document.text,
          fileAddress = editor.document.fileAddress,
          typingSettings = editor.document.typingSettings
        ).map { it.second }
        applyIndentations(editor.document, lineNumber(editor.document.text, fromOffset), indentations)
      }
      else -> {
        // Other indenters are asked line by line in ADJUST_EXISTING_LINE mode; a null answer
        // becomes an empty Indent, so every line in the range still gets one entry.
        val indentations = (fromLine..toLine).map { line ->
          val currentIndent =
            indenter.indent(editor.document.text.view().textLine(line.line).fromChar, root, editor.document.text,
              fileAddress = editor.document.fileAddress,
              typingSettings = editor.document.typingSettings,
              mode = IndentingMode.ADJUST_EXISTING_LINE) ?: Indent("")
          currentIndent
        }

        applyIndentations(editor.document, lineNumber(editor.document.text, fromOffset), indentations)
      }
    }
  }

  /**
   * Handles Enter pressed inside text characters but not at the text's start, when the caret is
   * now on the closing tag's line and the text starts on the line just above.
   */
  private suspend fun handleInSingleLineData(editor: TransientEditor, currentNode: SyntaxNode): Boolean {
    if (currentNode.type != XmlElementType.XML_DATA_CHARACTERS) {
      return false
    }
    val data = currentNode.parent() ?: return false
    if (data.type != XmlElementType.XML_TEXT) {
      return false
    }
    if (data.startOffset == editor.currentCaret.offset) {
      return false
    }
    val closingTag = getClosingTagStart(currentNode, editor.document.nodeAspectProvider) ?: return false
    val closingTagLine = lineNumber(closingTag, editor.document)
    if (closingTagLine != lineNumber(editor.document.text, editor.currentCaret.offset)) {
      return false
    }
    val dataLine = lineNumber(editor.document.text, data.startOffset)
    if (dataLine != closingTagLine - 1) {
      return false
    }

    breakTheData(editor, closingTag, data)
    return true
  }

  /**
   * Handles Enter inside a tag; it requires the caret to be on the line after the opening tag and
   * on the same line as the closing tag start.
   */
  private suspend fun handleInTag(editor: TransientEditor, currentNode: SyntaxNode): Boolean {

    if (!onNextLineAfterOpenTag(editor, currentNode)) return false

    val closingTag = getClosingTagStart(currentNode, editor.document.nodeAspectProvider) ?: return false
    val closingTagLine = lineNumber(closingTag, editor.document)
    if (closingTagLine != lineNumber(editor.document.text, editor.currentCaret.offset)) {
      return false
    }

    // The caret is anchored before the line break is inserted, so that its shifted offset can be
    // resolved afterwards and used for indenting and caret placement.
    val caretAnchor = editor.document.createAnchor(editor.currentCaret.offset, AnchorLifetime.MUTATION)
    val beforClosingTagAnchor = editor.document.createAnchor(closingTag.startOffset, AnchorLifetime.MUTATION)
    linebreakBefore(editor.document, beforClosingTagAnchor)
    val newCaretPosition = editor.document.resolveAnchor(caretAnchor)!!
    indentNowBetweenOffsets(editor, newCaretPosition, closingTag.endOffset + 2)
    setCaretToFirstSymbolOfLineAtOffset(editor, newCaretPosition)

    return true
  }
}
