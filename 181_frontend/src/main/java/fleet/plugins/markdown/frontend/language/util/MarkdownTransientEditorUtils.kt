/*
 * Markdown editing helpers for a transient editor: toggling emphasis markers around the caret
 * selection, reducing an inline link to its text, and wrapping or unwrapping code spans and code
 * fences. Each helper checks the document text or the syntax tree and then edits through insert,
 * delete or composed operations. Where two edits are made, the one at the higher offset goes
 * first, so the lower offset is still valid for the second edit. The try-functions return false
 * when the node has a different type, so a caller can try another handler.
 */
package fleet.plugins.markdown.frontend.language.util

import andel.editor.CaretPosition
import andel.editor.Document
import andel.editor.MutableDocument
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.editor.delete
import andel.editor.insert
import andel.editor.moveAllCarets
import andel.editor.substring
import andel.operation.Operation
import andel.operation.compose
import andel.text.TextLine
import andel.text.TextRange
import andel.text.line
import andel.text.minus
import andel.text.textLineAtOffset
import fleet.ast.AST
import fleet.ast.WhitespaceNodeAspect
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.aspects.nextSiblingSkipWhitespaces
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes

/**
 * Returns the text from the line start up to the first non-whitespace leaf. When the leaf at the
 * line start is whitespace, the next non-whitespace sibling is used instead. Returns an empty
 * string when no leaf is found or no such sibling exists.
 */
internal fun TransientEditor.getIndentInLine(ast: AST<*>, line: TextLine): String {
  val lineStart = line.range.start
  val firstElementInLine = leafByOffset(ast.root(), lineStart) ?: return ""
  val firstNonWhiteSpaceElement =
    if (firstElementInLine.type == MarkdownTokenTypes.WHITE_SPACE) {
      firstElementInLine.nextSiblingSkipWhitespaces()
    }
    else {
      firstElementInLine
    }
  if (firstNonWhiteSpaceElement == null) return ""
  return document.text.view().string(lineStart.toInt(), firstNonWhiteSpaceElement.startOffset.toInt())
}
/**
 * Compares the line numbers of both offsets, so a range that ends exactly at a line's end still
 * counts as a single line.
 */
internal fun isOnSingleLine(start: Long, end: Long, document: MutableDocument): Boolean
  = document.text.view().textLineAtOffset(start.toInt()).lineNumber == document.text.view().textLineAtOffset(end.toInt()).lineNumber
/**
 * Takes checkDepth characters on each side of the range, and the regex must match each side as a
 * whole. Example: in "**a**" with range 2..3 and depth 2, the left side is "**" (0..2) and the
 * right side is "**" (3..5). Returns false when either window would run past a document end.
 */
internal fun Document.isRangeSurroundedBy(regex: Regex, range: TextRange, checkDepth : Int) : Boolean {
  if (range.start - checkDepth < 0 || range.end + checkDepth > text.charCount)
    return false
  val outsideLeftRange = TextRange(range.start - checkDepth, range.start)
  val outsideRightRange = TextRange(range.end, range.end + checkDepth)
  val outsideRight = text.substring(outsideRightRange)
  val outsideLeft = text.substring(outsideLeftRange)
  return regex.matches(outsideRight) && regex.matches(outsideLeft)
}

/**
 * Inserting on the right first keeps leftOffset pointing at the same character. This assumes
 * leftOffset <= rightOffset.
 */
internal fun TransientEditor.embraceTextWithEmphasizeSymbols(symbolToEmbraceWith : String, leftOffset : Long, rightOffset : Long) {
  insert(rightOffset, symbolToEmbraceWith)
  insert(leftOffset, symbolToEmbraceWith)
}

/**
 * Adds the symbol on both sides of the selection, or removes it when it already surrounds the
 * selection exactly.
 */
internal fun TransientEditor.toggleEmphStyle(symbol : String) {
  val range = currentCaret.selection
  if (!document.isRangeSurroundedBy(Regex(symbol, RegexOption.LITERAL), range, symbol.length)) {
    embraceTextWithEmphasizeSymbols(symbol, range.start, range.end)
    // with an empty selection, place the caret between the inserted symbols
    if (range.length == 0L)
      (this as MutableEditor).moveAllCarets { caret -> caret.move(CaretPosition(caret.position.offset + symbol.length)) }
  }
  else {
    // The right-hand deletion happens first, so range.start - symbol.length is unaffected. The
    // second deletion is given a document length reduced by symbol.length, because it applies
    // after the first.
    val removalOperation = compose(
      Operation.deleteAt(range.end, symbol, document.text.charCount),
      Operation.deleteAt(range.start - symbol.length, symbol, document.text.charCount.toLong() - symbol.length)
    )
    document.edit(removalOperation)
  }

}

/**
 * Replaces "[foo](x)" with "foo". Only the single leaf right after the opening bracket is kept. If
 * that leaf is not plain text, the whole link is deleted. Does nothing for other node types or
 * when the first child is not link text.
 */
internal fun TransientEditor.removeUrl(inlineLink : SyntaxNode) {
  if (inlineLink.type != MarkdownElementTypes.INLINE_LINK)
    return
  val linkText = inlineLink.firstChild()
  if (linkText?.type == MarkdownElementTypes.LINK_TEXT) {
    val text = leafByOffset(linkText, linkText.startOffset + 1)
    if (text?.type == MarkdownTokenTypes.TEXT) {
        document.edit(Operation.replaceAt(inlineLink.startOffset, inlineLink.text.toString(), text.text.toString(), document.text.charCount))
       }
    else {
       delete(inlineLink.textRange)
    }
  }
}

/**
 * True only when both the start and the end of the two nodes coincide.
 */
internal fun hasMatchingTextRange(leftParent: SyntaxNode, rightParent: SyntaxNode): Boolean {
  return leftParent.textRange.start == rightParent.textRange.start && leftParent.textRange.end == rightParent.textRange.end
}

/**
 * Unwraps only when exactly one backtick sits directly on each side of the range. It returns false
 * otherwise, even for a code-span node.
 */
internal fun TransientEditor.tryProcessCodeSpan(range: TextRange, leftParent: SyntaxNode): Boolean {
  if (leftParent.type != MarkdownElementTypes.CODE_SPAN) return false
  if (document.isRangeSurroundedBy(Regex("`", RegexOption.LITERAL), range, 1)) {
    removeCodeSpan(this, leftParent)
    return true
  }
  return false
}

/**
 * Returns true for any fence node. It either removes the fence or, for a partial selection, wraps
 * the range in a code span.
 */
internal fun TransientEditor.tryProcessCodeFence(range: TextRange, leftParent: SyntaxNode): Boolean {
  if (leftParent.type != MarkdownElementTypes.CODE_FENCE) return false

  val view = document.text.view()
  // Both distances are counted in lines. A distance of one on each side means the range spans from
  // the line after the opening fence to the line before the closing fence.
  val firstRangeToBorderDistance = view.lineAt(range.start.toInt()) - view.lineAt(leftParent.startOffset.toInt())
  val secondRangeToBorderDistance = view.lineAt(leftParent.endOffset.toInt()) - view.lineAt(range.end.toInt())

  // the range covers exactly the fence content: remove the fence lines
  if (firstRangeToBorderDistance == 1.line &&
      secondRangeToBorderDistance == 1.line) {
    removeCodeFence(this, leftParent)
  } else {
    insertCodeSpan(this, range)
  }

  return true
}

/**
 * A range that crosses lines gets a fence, while a range on a single line gets backticks.
 */
internal fun TransientEditor.insertCodeSpanOrFence(textRange: TextRange) {
  if (!isOnSingleLine(textRange.start, textRange.end, document as MutableDocument))
    insertCodeFence(this, textRange)
  else
    insertCodeSpan(this, textRange)
  }

/**
 * With an empty range, each caret moves one character forward, between the two inserted backticks.
 */
private fun insertCodeSpan(transientEditor: TransientEditor, textRange: TextRange) {
  transientEditor.embraceTextWithEmphasizeSymbols("`", textRange.start, textRange.end)
  if (textRange.length == 0L)
    (transientEditor as MutableEditor).moveAllCarets { caret -> caret.move(CaretPosition(caret.position.offset + 1)) }
}


private fun insertCodeFence(transientEditor: TransientEditor, textRange: TextRange) {
  var processRange = textRange
  val charSequence = transientEditor.document.text.view().textLineAtOffset(processRange.start.toInt()).asCharSequence()
  // if only spaces precede the range on its first line, start the fence at the line start
  val onlySpacesInStart: Boolean = (0 until processRange.start - charSequence.fromChar).all { charSequence[it] == ' ' }
  if (onlySpacesInStart)
    processRange = TextRange(charSequence.fromChar, processRange.end)
  var lastFence = "\n```"
  if (processRange.end < transientEditor.document.text.charCount - 1) {
    val nextLine = transientEditor.document.text.view().textLineAtOffset(processRange.end.toInt() + 1);
    // If the line after end still contains end, end is mid-line. The closing fence then needs a
    // trailing newline to push the following text onto its own line.
    if (nextLine.range.contains(processRange.end))
      lastFence = "$lastFence\n"
  }
  transientEditor.insert(processRange.end, lastFence)

  var firstFence = "```\n"
  if (processRange.start > 0) {
    val prevLine = transientEditor.document.text.view().textLineAtOffset(processRange.start.toInt() - 1);
    // The same check at the start adds a leading newline, so the opening fence does not follow
    // existing text on its line.
    if (prevLine.range.contains(processRange.start))
      firstFence = "\n$firstFence"
  }
  transientEditor.insert(processRange.start, firstFence)
}

/**
 * Deletes the whole lines holding the first and last child, closing line first so the opening
 * line's offsets still hold.
 */
private fun removeCodeFence(transientEditor: TransientEditor, leftParent: SyntaxNode) {
  assert(leftParent.type == MarkdownElementTypes.CODE_FENCE)
  val firstBacktick = leftParent.firstChild()!!
  val lastBacktick = leftParent.lastChild()!!
  val firstFenceLine = transientEditor.document.text.view().textLineAtOffset(firstBacktick.startOffset.toInt(), true)
  val lastFenceLine = transientEditor.document.text.view().textLineAtOffset(lastBacktick.startOffset.toInt(), true)
  transientEditor.delete(lastFenceLine.range)
  transientEditor.delete(firstFenceLine.range)
}

private fun removeCodeSpan(transientEditor: TransientEditor, leftParent: SyntaxNode) {
  assert(leftParent.type == MarkdownElementTypes.CODE_SPAN)
  val firstBacktick = leftParent.firstChild()!!
  val lastBacktick = leftParent.lastChild()!!
  // The closing backtick is deleted first, keeping the opening backtick's range valid.
  transientEditor.delete(lastBacktick.textRange)
  transientEditor.delete(firstBacktick.textRange)
}

/**
 * Binds the whitespace aspect map so callers can skip whitespace siblings without passing it.
 */
private fun SyntaxNode.nextSiblingSkipWhitespaces(): SyntaxNode? = nextSiblingSkipWhitespaces(getAspectMap(WhitespaceNodeAspect.Id, WhitespaceNodeAspect::class))
