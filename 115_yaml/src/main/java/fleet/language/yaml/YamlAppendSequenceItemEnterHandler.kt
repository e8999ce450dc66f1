package fleet.language.yaml

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.textLineAtOffset

import fleet.ast.getActualAstAtOffset
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.frontend.lang.enterHandler.EnterHandlerAdapter

object YamlAppendSequenceItemEnterHandler : EnterHandlerAdapter() {
  // If the line before the caret is not empty and the code-like element before the caret is a
  // non-empty sequence item (or belongs to a closed sequence item), "- " is inserted on the new line
  // and the caret is put after it.
  override suspend fun TransientEditor.doPreprocess(): Boolean {
    //doPreProcess is called after the caret is moved to the next line
    val interestingOffset = (currentCaret.offset - 1).coerceAtLeast(0)
    // With no AST at the offset there is nothing to inspect, so the handler declines and returns
    // false.
    return getActualAstAtOffset(interestingOffset)?.let { ast ->

      val currentOrPrevLine = lineAtOffsetIsNotEmpty(interestingOffset)
      // Walks backwards from the leaf to skip non-code siblings and reach the element the new item
      // would extend.
      val firstCodeLikeSiblingOrNull =
        leafByOffset(ast.root(), interestingOffset)?.siblings(forward = false)?.firstCodeLikeSiblingOrNull()


      (currentOrPrevLine && firstCodeLikeSiblingOrNull.isNonEmptySequenceItem()) ||
      //handling a case when '- ~' is followed by a new line and the caret is put on a new line as well
      currentOrPrevLine && firstCodeLikeSiblingOrNull.childOfClosedSequenceItem()


    } ?: false
  }

  override suspend fun TransientEditor.doPostprocess() {
    //put '-' on a new line and move the caret to the same line
    val positionCaretBefore = currentCaret.offset
    // Inserting at the caret offset leaves text after the caret on the new line, shifted right by
    // the inserted marker.
    document.edit(Operation.insertAt(positionCaretBefore, "- ", document.text.charCount))
    // Two is the length of "- ", so the caret lands right after the marker; e.g. caret 40 moves to
    // 42.
    multiCaret.moveCarets(
      listOf(currentCaret.move(CaretPosition(positionCaretBefore + 2)))
    )
  }

  private fun TransientEditor.lineAtOffsetIsNotEmpty(offset: Long): Boolean {
    // The offset is narrowed to Int, so this assumes documents shorter than Int.MAX_VALUE chars.
    val currentLine: String = document.text.view().textLineAtOffset(offset.toInt(), false).toString()
    val leftPart = dropWhitespaces(currentLine)
    return leftPart.isNotEmpty()
  }
}
