/*
 * Applied to a MutableEditor, this replaces the layout state's interlines with the captured list
 * and recomputes line heights at the offsets they touch. It acts only while the document still
 * holds the captured text.
 */
package fleet.frontend.run.impl.terminal

import andel.editor.MutableEditor
import andel.editor.SimpleEditorLayoutComponent
import andel.editor.SimpleEditorLayoutComponentKey
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Interline
import andel.lines.updateHeights
import andel.text.Text
import java.util.SortedSet

internal class TerminalStateUpdateTerminalMarkupClosure2x1x1x1(private val text: Text,
                                                               private val interlineList: List<Interval<Long, Interline>>) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    // If the document text has changed, the call does nothing, so offsets built against the
    // captured text are never applied to other text.
    if (text != editor.document.text) return
    val editorLayout = editor.document.components[SimpleEditorLayoutComponentKey]!! as SimpleEditorLayoutComponent

    // line heights must be recomputed at the offsets of both the new and the current interlines
    val invalidatedOffsets: SortedSet<Long> = sortedSetOf<Long>().apply {
      // AboveLine interlines add their start and others add their end: an AboveLine interval
      // [10,20] adds 10, while any other binding adds 20. The sorted set drops repeated offsets.
      addAll(interlineList.map { if (it.data.binding == Interline.Binding.AboveLine) it.from else it.to })
      addAll(editorLayout.state.interlines.asIterable().map { if (it.data.binding == Interline.Binding.AboveLine) it.from else it.to })
    }

    val interlines = Intervals.fromIntervals(interlineList)

    // With no offsets, the lines cache is kept. Otherwise, folds between the lowest and highest
    // offset (for example 10..55 for {10, 20, 55}) are passed to updateHeights along with the new
    // interlines.
    editorLayout.state = editorLayout.state.copy(
      linesCache = if (invalidatedOffsets.isNotEmpty())
        updateHeights(editorLayout.state.linesCache,
                      interlines,
                      editorLayout.state.folds.query(invalidatedOffsets.first(),
                                                     invalidatedOffsets.last()),
                      invalidatedOffsets)
      else editorLayout.state.linesCache,
      interlines = interlines
    )
  }
}
