package fleet.frontend.code.formatter.impl

import andel.captureOffset
import andel.captureTextRange
import andel.dropLeadingWhitespace
import andel.editor.Caret
import andel.editor.MultiCaret
import andel.text.TextRange
import andel.text.textLineAtOffset
import andel.CapturedTextRange
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import fleet.common.document.editors
import fleet.frontend.code.formatter.api.ReformatMode
import fleet.frontend.code.formatter.api.SavedCaret
import fleet.frontend.editor.multiCaret

/**
 * Reorders carets so the primary caret comes first; the others keep their relative order, and the
 * result holds each caret exactly once.
 */
private fun MultiCaret.primaryFisrCarets(): List<Caret> {
  val (primaryCaretList, nonPrimaryCarets) = carets.partition { it.caretId == primaryCaret.caretId }
  return primaryCaretList + nonPrimaryCarets
}

fun DocumentEntity.findSelectionRangesToReformat(mode: ReformatMode): List<CapturedTextRange> {
  return when (mode) {
    is ReformatMode.Explicit -> when (val range = mode.range) {
      null -> {
        val entity = mode.editorEntity
        // A selection equal to this range is treated like no selection, so the whole document is
        // formatted as one range instead.
        val entireTextRange = TextRange(0, entity.document.text.charCount)
        val hasSelectionRange = entity.multiCaret.carets.any(Caret::hasSelection)

        // If every caret that has a selection covers the whole text, the result is an empty list
        // rather than the whole-document range.
        if (hasSelectionRange) {
          /**
           * Capture the selection of every caret, primary caret first,
           * skipping selections that cover the whole text.
           */

          entity.multiCaret.primaryFisrCarets().mapNotNull { caret ->
            caret.selection.takeIf { caret.hasSelection() && it != entireTextRange }
          }.map { selection -> asDocument().captureTextRange(selection) }
        }
        else listOf(asDocument().captureTextRange(TextRange(0, text.charCount)))
      }
      else -> listOf(range)
    }
    is ReformatMode.Implicit -> listOf(asDocument().captureTextRange(TextRange(0, text.charCount)))
  }
}

/**
 * If this function returns true it means that the interpreter must bind
 * a formatter that can operate on ranges.
 */
fun ReformatMode.requiresRangeFormatter(): Boolean {
  // Mirrors findSelectionRangesToReformat: true only when some caret has a selection smaller than
  // the whole text.
  return when(this) {
    is ReformatMode.Explicit -> {
      val entity = this.editorEntity
      val entireTextRange = TextRange(0, entity.document.text.charCount)
      entity.multiCaret.carets.any { caret ->
        caret.hasSelection() && caret.selection != entireTextRange
      }
    }
    is ReformatMode.Implicit -> false
  }
}

/**
 * Return a saved caret for every caret that's placed after the
 * start of a line consisting only of whitespace.
 *
 * @return a list of saved carets, each holding the captured line start
 * and the text from the beginning of the line to the caret offset.
 */
fun DocumentEntity.caretsToSave(): List<SavedCaret> = editors.flatMap { editor ->
  editor.multiCaret.carets.mapNotNull { caret ->
    val line = text.view().textLineAtOffset(caret.offset.toInt())
    // Only carets strictly inside a non-empty, whitespace-only line are saved; a caret at column 0
    // has nothing to restore.
    if (caret.offset > line.fromChar && line.isNotEmpty() && line.dropLeadingWhitespace().isEmpty()) {
      // For example, a caret at column 4 on a line of eight spaces saves four spaces.
      val textToSave = text.view().string(line.fromChar.toInt(), caret.offset.toInt())
      // The line start is captured so it follows edits made by the formatter.
      val lineStart = asDocument().captureOffset(line.fromChar)
      SavedCaret(lineStart, textToSave)
    }
    else null
  }
}
