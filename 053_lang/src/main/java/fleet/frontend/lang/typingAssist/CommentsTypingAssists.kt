package fleet.frontend.lang.typingAssist

import andel.indentOfLine
import andel.editor.AnchorLifetime
import andel.editor.TransientEditor
import andel.editor.insertBeforeCaret
import andel.editor.setCaretAtOffset
import andel.operation.Operation
import andel.operation.Sticky
import andel.operation.plus
import andel.text.Text
import andel.text.TextLine
import andel.text.charSequence
import andel.text.textLineAtOffset
import andel.text.textLines

import boringFormatter.TextContent
import boringFormatter.getAbsoluteIndentSize
import boringFormatter.indenter.IndentingEditorSettings
import boringFormatter.indenter.getAbsoluteIndentSize
import boringFormatter.indenter.getIndentString

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.com.jetbrains.lang.syntax.leafRight
import fleet.frontend.editor.editorconfig.getFileAddress
import fleet.frontend.editor.editorconfig.getTypingSettings
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.formatter.FleetTextContent
import fleet.frontend.lang.formatter.toIndentingEditorSettings

/**
 * Characters that count as indentation when `getIndent` measures a line's leading whitespace.
 */
private val WHITESPACES = arrayOf(' ', '\t')

fun TypingAssistsBuilder.enterInMultilineClikeComment(commentTokenType: Any) {
  enter("all:enter-in-clike-multiline-comment") {
    // The handler applies only when there is a caret and no selection.
    selectionFilter = onlyCaret
    handler(CommentsTypingAssistsEnterInMultilineClikeCommentClosure1x1(commentTokenType, this))
  }
}

fun TypingAssistsBuilder.enterInSingleLineClikeComment(commentTokenType: Any) {
  enter("all:enter-in-clike-end-line-comment") {
    selectionFilter = onlyCaret
    handler(CommentsTypingAssistsEnterInSingleLineClikeCommentClosure1x1(commentTokenType, this))
  }
}


internal fun TransientEditor.tryPreProcessEnterInMultilineComment(wholeComment: SyntaxNode): Boolean {
  val offset = currentCaret.offset
  // Only comments preceded on their line by whitespace alone (or nothing) get the asterisk and
  // closing treatment.
  if (!wholeComment.startsFromNewLine()) return false
  val editorConfigSettings = getTypingSettings(document).toIndentingEditorSettings(getFileAddress(document))
  val lines = document.text.view().textLines()
  val startLine = lines.atCharOffset(wholeComment.startOffset)
  val currentLine = lines.atCharOffset(offset)
  val isSingleLine = wholeComment.isSingleLineNode(document.text)

  // True when the caret sits in the indent of a multi-line comment's line that begins with '*';
  // splitting there needs no prefix.
  val isCaretBeforeFirstAsterisk =
    !isSingleLine && nextNonWhiteSpace(document.text.view().charSequence(), offset) == '*' &&
    prevNonWhiteSpaceSymbolOnTheLine(document.text.view().charSequence(), offset) == null

  if (isCaretBeforeFirstAsterisk) {
    return false  // just handle this as a regular enter
  }

  val commentText = wholeComment.text
  val offsetInComment = (offset - wholeComment.startOffset).toInt()
  if (!commentText.subSequence(0, offsetInComment).startsWith("/*")) return false
  val shouldCloseComment = startLine.lineNumber >= currentLine.lineNumber && !commentText.endsWith("*/")
  val shouldAddAsterisk =
    currentLine.lineNumber == startLine.lineNumber
    || isSingleLine
    || startsFromAsterisk(currentLine)


  val totalLength = document.text.charCount
  val operation = Operation.empty().let {
    var op = it
    // If line is "/**| -- some comment*/", we'll add * before "-"
    if (shouldAddAsterisk) op += Operation.insertAt(offset, "* ", totalLength)
    val closingIndent = editorConfigSettings.getIndentString(currentLine.absoluteIndentSizeOf(editorConfigSettings) + 1)
    if (shouldCloseComment) {
      op += Operation.insertAt(currentLine.toChar, "\n$closingIndent*/", totalLength)
    } else if (shouldAddAsterisk && isSingleLine) {
      op += Operation.insertAt(wholeComment.endOffset - 2, "\n$closingIndent", totalLength)
    }
    op
  }

  // All inserts are combined into one operation, applied in a single edit.
  document.edit(operation)
  return true
}

private fun Text.lineNumber(offset: Long) = view().textLines(true).offsetToLineNumber(offset)

private fun SyntaxNode.isSingleLineNode(text: Text): Boolean {
  val firstChild = firstChild()
  val lastChild = lastChild()
  // A leaf node is measured by its own bounds; a composite one by its first and last children.
  return if (firstChild == null && lastChild == null) {
    // simple node
    text.lineNumber(startOffset) == text.lineNumber(endOffset)
  }
  else {
    val firstLineNumber = text.lineNumber(firstChild!!.startOffset)
    val lastLineNumber = text.lineNumber(lastChild!!.endOffset)
    firstLineNumber == lastLineNumber
  }
}

/**
 * Walks leftwards over blank leaves; a leaf containing a newline, or the start of the file, means
 * true, and any other text first means false.
 */
private fun SyntaxNode.startsFromNewLine(): Boolean {
  var currentNode = this
  while (true) {
    val left = currentNode.leafLeft() ?: return true
    if (left.text.contains("\n")) return true
    if (!left.text.isBlank()) return false
    currentNode = left
  }
}

/**
 * Checks the first character after the line's indent, so "   * foo" qualifies.
 */
private fun startsFromAsterisk(line: TextLine) = line.subSequence(line.indentOfLine()).asCharSequence().startsWith("*")

private fun TextLine.absoluteIndentSizeOf(config: IndentingEditorSettings) = getAbsoluteIndentSize(config, asCharSequence())

internal fun TransientEditor.postProcessEnterInMultilineComment(wholeComment: SyntaxNode) {
  val offset = currentCaret.offset
  val currentLine = document.text.view().textLines().atCharOffset(offset)
  val config = getTypingSettings(document).toIndentingEditorSettings(getFileAddress(document))

  // A comment that follows code on its line is indented from the node's own absolute indent, with
  // no asterisk alignment.
  if (!wholeComment.startsFromNewLine()) {
    val lineIndentSize = getAbsoluteIndentSize(wholeComment, FleetTextContent(document.text), config)
    val newIndent = config.getIndentString(lineIndentSize)
    replaceIndent(currentLine, newIndent)
    setCaretAtOffset(currentLine.fromChar + newIndent.length)
    return
  }

  val prevLine = currentLine.prev()?.asCharSequence() ?: return
  if (prevLine.isBlank()) {
    // align to the previous non-blank line
    val prevNonEmptyLine = prevNonBlankLine(currentLine) ?: return

    val fromAsterisk = startsFromAsterisk(prevNonEmptyLine)
    val indentAbsoluteSize = prevNonEmptyLine.absoluteIndentSizeOf(config) + (if (fromAsterisk) 0 else 1)
    val newIndentString = config.getIndentString(indentAbsoluteSize)
    replaceIndent(currentLine, newIndentString)
    setCaretAtOffset(currentLine.fromChar + newIndentString.length)
    return
  }
  else {
    val prevLineSize = getAbsoluteIndentSize(config, prevLine)
    // the line right after the comment start is shifted by one to align with its asterisk
    val indentSize = if (currentLine.lineNumber - 1 == document.text.lineNumber(wholeComment.startOffset)) {
      prevLineSize + 1
    } else prevLineSize
    val newIndentString = config.getIndentString(indentSize)

    val fromAsterisk = startsFromAsterisk(currentLine)
    replaceIndent(currentLine, newIndentString)
    // When the new line already starts with '*', the caret skips the two characters of "* ".
    setCaretAtOffset(currentLine.fromChar + newIndentString.length + if (fromAsterisk) 2 else 0)
    return
  }
}

/**
 * Starts two lines above `currentLine`, because the caller already knows the line directly above
 * is blank; returns null if only blank lines remain.
 */
private fun prevNonBlankLine(currentLine: TextLine): TextLine? {
  var prevNonEmptyLine: TextLine? = currentLine.prev()
  do {
    prevNonEmptyLine = prevNonEmptyLine?.prev()
  }
  while (prevNonEmptyLine != null && prevNonEmptyLine.asCharSequence().isBlank())
  return prevNonEmptyLine
}

/**
 * Replaces just the leading whitespace of the line, leaving the rest of its text in place.
 */
private fun TransientEditor.replaceIndent(currentLine: TextLine, newIndent: String) {
  document.edit(Operation.replaceAt(currentLine.fromChar, currentLine.subSequence(0, currentLine.indentOfLine()).toString(),
                                    newIndent, document.text.charCount))
}

internal fun TransientEditor.processEnterInCEndLineComment(node: SyntaxNode) {
  insertBeforeCaret("\n")
  // If nothing but whitespace followed the caret on its line and the node is blank, the plain line
  // break is kept.
  if (!node.nextNonWhiteSpaceIsOnTheSameLine() && node.isWhiteSpace()) return

  val offset = currentCaret.offset
  val lines = document.text.view().textLines()
  val currentLine = lines.atCharOffset(offset)
  val prevNonWhiteSpaceNode = prevNonWhiteSpaceSymbolOnTheLine(document.text.view().charSequence(), offset)
  // Text before the caret on the new line means the caret was not at its start, so no prefix is
  // added.
  if (prevNonWhiteSpaceNode != null) return
  // The anchor survives the indent replacement, letting the caret be restored past the inserted
  // prefix.
  val anchor = document.createAnchor(offset, AnchorLifetime.MUTATION, Sticky.RIGHT)

  val editorConfigSettings = getTypingSettings(document).toIndentingEditorSettings(getFileAddress(document))
  val commentType = getTypeOfComment(node)

  val indent = getNodeIndentString(editorConfigSettings, node)
  replaceIndent(currentLine, indent + commentType)
  document.resolveAnchor(anchor)?.let { setCaretAtOffset(it) }
}

private fun TransientEditor.getNodeIndentString(config: IndentingEditorSettings, comment: SyntaxNode): String {
  val offsetFromBegin = comment.offsetFromBeginningOfLine()
  val absoluteIndentSize = document.text.view().textLineAtOffset(comment.startOffset.toInt()).absoluteIndentSizeOf(config)
  val symbolIndentSize = comment.getIndent(FleetTextContent(document.text))
  // Converts the comment's character column to a visual one: e.g. "\tfoo(); // x" with tab width 4
  // gives 8 - 1 + 4 = 11.
  val indentSize = offsetFromBegin - symbolIndentSize + absoluteIndentSize
  return if (indentSize < 0) "" else config.getIndentString(indentSize)
}


private fun SyntaxNode.offsetFromBeginningOfLine(): Long {
  // Assumes the found leaf starts with its newline, so the column is counted from the character
  // after it.
  return this.startOffset - startOffsetOfLine(this) - 1
}

private fun startOffsetOfLine(node : SyntaxNode): Long {
  var line = findPreviousLineBreak(node)
  return line?.startOffset ?: 0
}

private fun findPreviousLineBreak(node: SyntaxNode): SyntaxNode? {
  var currentNode : SyntaxNode? = node
  // Starts at the node itself and moves left until a leaf whose text holds a line break.
  while (currentNode != null && !currentNode.text.contains("\n")) currentNode = currentNode.leafLeft()
  return currentNode
}

private fun SyntaxNode.getIndent(text: TextContent): Long {
  val line = text.lineAtCharOffset(this.startOffset).content
  for (i in 0 until line.length) {
    if (!WHITESPACES.contains(line[i])) return line.subSequence(0, i).length.toLong()
  }
  // An all-whitespace line yields its full length.
  return line.subSequence(0, line.length ).length.toLong()
}


private fun getTypeOfComment(comment: SyntaxNode) = when {
  // Four or more slashes continue as "/// ", so the new line keeps a three-slash prefix.
  comment.text.startsWith("/// ") || comment.text.startsWith("////") -> "/// "
  comment.text.startsWith("///") -> "///"
  comment.text.startsWith("// ") -> "// "
  else -> "//"
}

private fun SyntaxNode.restOfTheLineIsEmpty() = this.text.contains('\n') || !this.nextNonWhiteSpaceIsOnTheSameLine()

private fun SyntaxNode.isWhiteSpace() = this.text.isBlank()

private fun SyntaxNode.nextNonWhiteSpaceIsOnTheSameLine(): Boolean {
  // A leaf that is exactly one space is skipped recursively; with no right leaf the answer is
  // false.
  val right = this.leafRight() ?: return false
  if (right.text == " ") return right.nextNonWhiteSpaceIsOnTheSameLine()
  return !right.text.contains('\n')
}

private fun prevNonWhiteSpaceSymbolOnTheLine(text: CharSequence, offset: Long): Char? {
  var currentOffset = offset
  // Scans backwards from the offset, stopping at a newline or the start of the text.
  while (currentOffset > 0 && text[(currentOffset - 1).toInt()] != '\n') {
    if (arrayOf(' ', '\t').contains(text[(currentOffset - 1).toInt()])) {
      currentOffset--
    }
    else {
      return text[(currentOffset - 1).toInt()]

    }
  }

  return null
}

private fun nextNonWhiteSpace(text: CharSequence, offset: Long): Char? {
  var currentOffset = offset
  while (currentOffset < text.length) {
    // Scans forward; a newline or the end of the text before any non-blank character yields null.
    if (text[currentOffset.toInt()] != '\n') {
      if (arrayOf(' ', '\t').contains(text[currentOffset.toInt()])) {
        currentOffset++
      }
      else {
        return text[currentOffset.toInt()]

      }
    }
    else {
      return null
    }
  }
  return null
}
