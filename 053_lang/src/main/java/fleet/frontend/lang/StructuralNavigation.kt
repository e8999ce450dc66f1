/*
 * Word-wise caret movement and word deletion for a MutableEditor. Movement and directional
 * deletion step from each caret with textLeft or textRight. deleteWord instead asks wordAround for
 * the word under the caret, bounded by the closest syntax node carrying a WordNodeAspect. Each
 * delete command builds one delete operation per caret from the same text snapshot, sums them with
 * +, and applies the sum in one document.edit inside an EDIT command keyed by DeleteUndoGroupKey.
 */
package fleet.frontend.lang

import andel.editor.Caret
import andel.editor.EditorCommandType
import andel.editor.carets
import andel.editor.moveAllCarets
import andel.editor.MutableEditor
import andel.operation.Operation
import andel.operation.Operation.Companion.deleteAt
import andel.operation.plus
import andel.text.textAround
import andel.text.textLeft
import andel.text.textRight
import andel.text.Text
import andel.text.TextRange
import andel.text.charSequence
import andel.undo.DeleteUndoGroupKey

import fleet.ast.NodeAspectMap
import fleet.ast.getActualAstAtOffset
import fleet.ast.getTextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.lang.aspects.IJNodeAspect

/**
 * Walks up from the leaf at offset to the first ancestor whose type is itself a WordNodeAspect or
 * maps to one in aspectMap. That node's text range bounds the word search that textAround performs
 * around offset.
 */
fun wordAround(
  tree: SyntaxNode?,
  aspectMap: NodeAspectMap<WordNodeAspect>,
  offset: Long,
  text: Text,
  honorCamelHumps: Boolean = false,
): TextRange {
  val node = tree?.leafByOffset(offset)
  val path = node?.ancestors()
  // A null tree or no leaf at offset skips the aspect search, so wordLeaf is null and the search
  // falls back to the full text.
  val wordLeaf = if (tree != null && node != null && path != null) {
    path.firstNotNullOfOrNull {
      ((it.type as? WordNodeAspect) ?: aspectMap[it.type])?.let { aspect ->
        IJNodeAspect(it, aspect)
      }
    }
  }
  else {
    null
  }
  // Without an enclosing word node the whole text bounds the search
  val wordRange = wordLeaf?.node?.getTextRange()
                  ?: TextRange(0, text.charCount)
  return textAround(offset, text, wordRange, honorCamelHumps)

}

/**
 * Takes two textLeft steps from the caret and builds the range from the farther offset to the
 * nearer one.
 */
private fun prevWord(caret: Caret, text: Text, honorCamelHumps: Boolean): TextRange {
  val prevCaretOffset = textLeft(caret.offset, text, honorCamelHumps, isBackspace = false)
  val expandedPrevCaretOffset = textLeft(prevCaretOffset, text, honorCamelHumps, isBackspace = false)
  return TextRange(expandedPrevCaretOffset, prevCaretOffset)
}

/**
 * Mirror of prevWord: two textRight steps, with the range running from the first step to the
 * second.
 */
private fun nextWord(caret: Caret, text: Text, honorCamelHumps: Boolean): TextRange {
  val nextCaretOffset = textRight(caret.offset, text, honorCamelHumps, isBackspace = false)
  val expandedNextCaretOffset = textRight(nextCaretOffset, text, honorCamelHumps, isBackspace = false)
  return TextRange(nextCaretOffset, expandedNextCaretOffset)
}

fun MutableEditor.moveToPrevWord(honorCamelHumps: Boolean, expandSelection: Boolean = false): Unit {
  val text = document.text
  moveAllCarets { caret ->
    val (_, nextCaretOffset) = prevWord(caret, text, honorCamelHumps)
    caret.move(caret.position.move(nextCaretOffset, expandSelection))
  }
}

fun MutableEditor.moveToNextWord(honorCamelHumps: Boolean, expandSelection: Boolean = false): Unit {
  val text = document.text
  moveAllCarets { caret ->
    val (nextCaretOffset) = nextWord(caret, text, honorCamelHumps)
    caret.move(caret.position.move(nextCaretOffset, expandSelection))
  }
}


fun MutableEditor.deleteWordBackward(honorCamelHumps: Boolean): Unit =
  command(EditorCommandType.EDIT, DeleteUndoGroupKey) {
    val text = document.text

    // Every offset here is read from the one text snapshot taken before editing. The per-caret
    // deletions are folded into a single operation, starting from Operation.empty() when there are
    // no carets.
    val edit = carets.map { caret ->
      if (caret.hasSelection()) {
        val textToDelete = text.view().charSequence(caret.position.selectionStart, caret.position.selectionEnd)
        deleteAt(caret.position.selectionStart, textToDelete.toString(), text.charCount)
      }
      else {
        // The word start is one backspace-mode textLeft step from the caret, and everything
        // between it and the caret is deleted.
        val wordStart = textLeft(caret.offset, text, honorCamelHumps, isBackspace = true)
        val textToDelete = text.view().charSequence(wordStart, caret.offset)
        deleteAt(wordStart, textToDelete.toString(), text.charCount)
      }
    }.fold(Operation.empty()) { a, b -> a + b }
    document.edit(edit)
  }

fun MutableEditor.deleteWordForward(honorCamelHumps: Boolean) {
  run {
    command(EditorCommandType.EDIT, DeleteUndoGroupKey) {
      val text = document.text

      val edit = carets.map { caret ->
        if (caret.hasSelection()) {
          val textToDelete = text.view().charSequence(caret.position.selectionStart, caret.position.selectionEnd)
          deleteAt(caret.position.selectionStart, textToDelete.toString(), text.charCount)
        }
        else {
          // The deletion runs from the caret up to one textRight step to its right.
          val wordEnd = textRight(caret.offset, text, honorCamelHumps, isBackspace = true)
          val textToDelete = text.view().charSequence(caret.offset, wordEnd)
          deleteAt(caret.offset, textToDelete.toString(), text.charCount)
        }
      }.fold(Operation.empty()) { a, b -> a + b }
      document.edit(edit)
    }
  }
}

fun MutableEditor.deleteWord(): Unit =
  command(EditorCommandType.EDIT, DeleteUndoGroupKey) {
    val text = document.text

    val edit = carets.map { caret ->
      if (caret.hasSelection()) {
        val textToDelete = text.view().charSequence(caret.position.selectionStart, caret.position.selectionEnd)
        deleteAt(caret.position.selectionStart, textToDelete.toString(), text.charCount)
      }
      else {
        // Without a syntax tree at the caret, root is null and wordAround searches the whole text,
        // with camel humps not honored.
        val ast = this@deleteWord.getActualAstAtOffset(caret.offset, caret.position.selectionStart, caret.position.selectionEnd)
        val root = ast?.root()
        val map = getAspectMap(WordNodeAspect, WordNodeAspect::class)
        val wordAround = wordAround(root, map, caret.offset, text)
        val textToDelete = text.view().charSequence(wordAround.start, wordAround.end)
        deleteAt(wordAround.start, textToDelete.toString(), text.charCount)
      }
    }.fold(Operation.empty()) { a, b -> a + b }
    document.edit(edit)
  }
