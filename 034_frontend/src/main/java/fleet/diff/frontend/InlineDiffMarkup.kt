/*
 * Builds highlight markup for an inline diff shown in an editor. createInlineDiffMarkup stores a
 * new InlineDiffMarkupEntity that is tied to the editor and its document, and fills it with
 * intervals from buildIntervals. buildIntervals maps each diff line entry onto the matching line
 * of the current text. ADDED and DELETED lines are highlighted whole, while MODIFIED lines get one
 * interval for each inserted, deleted or modified sub-range.
 */
package fleet.diff.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.Text
import andel.text.shift
import andel.text.textLines
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.diff.common.DiffType
import fleet.diff.common.InlineDiff
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.util.incrementAndGet
import elnovia.model.components.editor.MarkupData

fun ChangeScope.createInlineDiffMarkup(diff: InlineDiff, editor: EditorEntity) {
  EditorLayoutEntity.nextId.incrementAndGet()
  new(InlineDiffMarkupEntity) {
    it[InlineDiffMarkupEntity.inlineDiffAttr] = diff
    it[DocumentComponentEntity.documentAttr] = editor.document
    it[EditorComponentEntity.editorAttr] = editor
    it[DocumentMarkupEntity.intervalsAttr] = buildIntervals(diff, editor.document.text)
    it[DocumentMarkupEntity.layerAttr] = -70
    it[DocumentMarkupEntity.debugNameAttr] = "Inline Diff Markup"
  }
}

private fun buildIntervals(diff: InlineDiff, text: Text): Intervals<Long, out MarkupData> {
  var id = 0L
  val lines = text.view().textLines(true)
  // Each diff entry's list index is used as the text line number, so diff.lines must not hold more
  // entries than the text has lines. Interval ids run 0, 1, 2 and so on across every line, in the
  // order the intervals are created.
  return Intervals.fromIntervals(diff.lines.flatMapIndexed { textLine, line ->
    val lineRange = lines[textLine].range
    when (line.type) {
      null -> emptyList()
      DiffType.ADDED -> listOf(Interval(id++, lineRange, false, false, line.type!!.toTextAttributeKey(lineRange)))
      DiffType.DELETED -> listOf(Interval(id++, lineRange, false, false, line.type!!.toTextAttributeKey(lineRange)))
      // Sub-ranges are relative to the line start and are shifted into document offsets; for
      // example, an insert at 2..5 on a line starting at 100 becomes 102..105. A null list adds
      // nothing, and the intervals for the line are sorted by start offset.
      DiffType.MODIFIED -> {
        val addIntervals = (line.inserts ?: emptyList()).map {
          Interval(id++, it.shift(lineRange.start), false, false, DiffType.ADDED.toTextAttributeKey(it))
        }
        val deleteIntervals = (line.deletes ?: emptyList()).map {
          Interval(id++, it.shift(lineRange.start), false, false, DiffType.DELETED.toTextAttributeKey(it))
        }
        val modifyIntervals = (line.modifications ?: emptyList()).map {
          Interval(id++, it.shift(lineRange.start), false, false, DiffType.MODIFIED.toTextAttributeKey(it))
        }
        (addIntervals + deleteIntervals + modifyIntervals).sortedBy { it.from }
      }
      else -> emptyList()
    }
  })
}
