package elnovia.ui.components.editor

import andel.intervals.Interval
import andel.lines.Fold
import andel.lines.Line

/**
 * The folds of [editorData] that start on [line], in order. A fold starting right at the line's end
 * belongs to the next line, except on the last line, which has none after it.
 */
fun getLineFolds(editorData: EditorData, line: Line, isLastLine: Boolean): Sequence<Interval<*, Fold>> =
  editorData.folds.query(line.from, line.to).asSequence().filter { fold ->
    fold.from >= line.from && (fold.from < line.to || isLastLine && fold.from == line.to)
  }
