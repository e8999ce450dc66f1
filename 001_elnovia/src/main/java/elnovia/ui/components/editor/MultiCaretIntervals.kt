package elnovia.ui.components.editor

import andel.editor.CaretId
import andel.editor.MultiCaret
import andel.intervals.Interval

/** The selections of the carets of [multiCaret] as intervals holding [data]; carets without a selection give none. */
fun <T> multiCaretToInterval(multiCaret: MultiCaret, data: T): List<Interval<CaretId, T>> =
  multiCaret.carets.filter { it.hasSelection() }.map { caret ->
    Interval(caret.caretId, caret.selection, greedyLeft = false, greedyRight = false, data = data)
  }
