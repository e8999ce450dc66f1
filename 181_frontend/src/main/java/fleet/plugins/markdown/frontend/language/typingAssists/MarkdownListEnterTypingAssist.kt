/*
 * Adds an Enter typing assist that continues a Markdown list. For a single caret, it finds the
 * list item on the caret's line, then inserts a line break, that item's indentation and its next
 * marker, and puts the caret after them. An item with only a marker and whitespace ends or unnests
 * the list instead of repeating itself. If the line is not in a list item, the key press passes on
 * to other handlers.
 */
package fleet.plugins.markdown.frontend.language.typingAssists

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.editor.delete
import andel.editor.insert
import andel.editor.moveCarets
import andel.text.charSequence
import andel.text.textLineAtOffset

import fleet.ast.getActualAstAtOffset
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistsBuilder

import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes

fun TypingAssistsBuilder.enterInList(){
  enter("Enter after header") {
    selectionFilter = onlyCaret
    handler { _ ->
      val transientEditor = this
      val text = transientEditor.document.text.view()
      val offset = transientEditor.currentCaret.offset.toInt()
      // The item is found from the end of the caret's line rather than the caret, so the caret may
      // sit anywhere on the line, even before the marker.
      val lineEnd = text.textLineAtOffset(offset).withoutSeparator().range.end
      val currentListItem = findListItem(transientEditor, lineEnd)
        ?: return@handler continuePropagation

      val startLine = transientEditor.document.text.view().textLineAtOffset(currentListItem.textRange.start.toInt()).withoutSeparator()
      val startLineStart = startLine.range.start
      var listItem = currentListItem

      if (isEmptyListItem(listItem)) {
        if (!isNestedListItem(listItem)) {
          // For a top-level empty item, the marker text is removed and no new line is added, so
          // the list ends at the caret.
          transientEditor.delete(listItem.textRange)
          val newCaret = transientEditor.currentCaret.move(CaretPosition(listItem.textRange.start))
          transientEditor.moveCarets(listOf(newCaret))
          return@handler stopPropagation
        }
        var start = startLineStart
        if (!startLine.isFirstLine) {
          start -= 1 // also remove the line break before the item
        }
        transientEditor.delete(start, listItem.textRange.end)
        val newCaret = transientEditor.currentCaret.move(CaretPosition(start))
        transientEditor.moveCarets(listOf(newCaret))
        // After the nested empty item is removed, the new line continues the enclosing item,
        // taking its indentation and marker; if there is no node two levels up, the removed node
        // is reused.
        listItem = getParentListItem(listItem) ?: listItem
      }

      val listMarkerText = obtainNextListMarkerText(listItem)
      val prevLine = transientEditor.document.text.view().textLineAtOffset(listItem.textRange.start.toInt()).withoutSeparator()
      // This is the text from the start of the item's line to the item itself. For example, an
      // item beginning two spaces into its line gives "  ".
      val prevIndent = transientEditor.document.text.view().charSequence(prevLine.range.start, listItem.textRange.start)
      val insertText = "\n" + prevIndent + listMarkerText
      transientEditor.insert(transientEditor.currentCaret.offset, insertText)

      val newCaret = transientEditor.currentCaret.move(CaretPosition(transientEditor.currentCaret.offset + insertText.length))
      transientEditor.moveCarets(listOf(newCaret))
      stopPropagation
    }
  }
}

/**
 * True only for an item whose list sits inside another node that is itself the child of an ordered
 * or unordered list.
 */
private fun isNestedListItem(listItem: SyntaxNode): Boolean {
  val list = listItem.parent() ?: return false
  val parentListItem = list.parent() ?: return false
  val grandParentList = parentListItem.parent() ?: return false
  return grandParentList.type == MarkdownElementTypes.UNORDERED_LIST || grandParentList.type == MarkdownElementTypes.ORDERED_LIST
}

fun getParentListItem(item: SyntaxNode): SyntaxNode? {
  val list = item.parent() ?: return null
  val parentListItem = list.parent() ?: return null
  return parentListItem
}

/**
 * An item counts as empty when nothing remains after dropping markers and whitespace tokens, as in
 * a line holding only "- ".
 */
private fun isEmptyListItem(listItem: SyntaxNode): Boolean {
  return listItem.children()
    .filter { !isListMarker(it) && it.type != MarkdownTokenTypes.WHITE_SPACE }
    .joinToString("") { it.text }
    .isEmpty()
}

private fun obtainNextListMarkerText(listItem: SyntaxNode): CharSequence {
  // Without a marker, only the line break and indentation are inserted.
  val mark = findListMarker(listItem) ?: return ""
  return if (mark.type == MarkdownTokenTypes.LIST_NUMBER) obtainNextNumberedListMarkerText(mark) else mark.text
}

/**
 * Example: " 3. " loses its leading spaces to give "3. ", splits into "3" and ". ", and returns
 * "4. ". If the digits are missing or do not fit an Int, only the rest is returned.
 */
private fun obtainNextNumberedListMarkerText(mark: SyntaxNode): CharSequence {
  val markText = mark.text.dropWhile { it == ' ' }
  val numberText = markText.takeWhile { it.isDigit() }
  val rest = markText.removePrefix(numberText)
  return ((numberText.toString().toIntOrNull()?.inc() ?: return rest).toString() + rest)
}

private fun findListMarker(listItem: SyntaxNode): SyntaxNode? {
  return listItem.descendants().firstOrNull { isListMarker(it) }
}

private fun isListMarker(node: SyntaxNode): Boolean {
  return when (node.type) {
    MarkdownTokenTypes.LIST_BULLET -> true
    MarkdownTokenTypes.LIST_NUMBER -> true
    else -> false
  }
}

private fun findListItem(transientEditor: TransientEditor, newCaretOffset: Long): SyntaxNode? {
  val text = transientEditor.document.text.view()
  val lineRange = text.textLineAtOffset(newCaretOffset.toInt()).withoutSeparator().range
  // Steps back from the line end over spaces, tabs and newlines, so the lookup lands on the line's
  // last visible character.
  val possibleOffset = shiftBackward(text.charSequence(), lineRange.start.toInt(), lineRange.end.toInt(), " \n\t").toLong()
  val offset = transientEditor.getActualAstAtOffset(possibleOffset)?.root()?.let { findLeaf(it, possibleOffset) } ?: return null
  return offset.ancestors().find { it.type == MarkdownElementTypes.LIST_ITEM }
}

/**
 * Example: on line "- a  " starting at 0, position 5 holds a newline; the walk skips 5, 4 and 3
 * and returns 2 ('a'). A line of only whitespace returns start - 1. A position at or past the text
 * end is returned unchanged.
 */
private fun shiftBackward(text: CharSequence, start: Int, position: Int, chars: String): Int {
  if (position >= text.length) {
    return position
  }
  var offset = position
  while (offset >= start && text[offset] in chars) {
    offset--
  }
  return offset
}

private fun findLeaf(node: SyntaxNode, offset: Long): SyntaxNode? {
  // At an offset where no leaf starts, such as the end of the text, this retries one character
  // earlier unless the offset is 0.
  return node.leafByOffset(offset) ?: if (offset > 0) node.leafByOffset(offset - 1) else null
}
