/*
 * Suspending handler that first sets the hovered hyperlink intervals from the intervals it was
 * given. It then runs the editor's hover action, which may report more intervals.
 */
package elnovia.ui.components.editor

import andel.intervals.Interval
import elnovia.StateCell
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.MarkupData
import elnovia.ui.core.OffshoreContext

internal class EditorViewEditorPointerInputModifierClosure1x1(
  private val intervals: List<Interval<Long, MarkupData>>,
  private val kinds: Set<HoverableKind>,
  private val editorData: EditorData,
  private val hoverData: EditorHoverData,
  private val hoveredHyperlinkIntervals:
    StateCell<List<Interval<Long, MarkupData>>>,
) : suspend (OffshoreContext) -> Unit {
  override suspend fun invoke(context: OffshoreContext) {
    // Runs before the hover action, so the initial intervals are set even if the action never
    // calls back.
    updateHyperlinkIntervals(
      hoveredHyperlinkIntervals,
      intervals,
      kinds,
    )
    // intervals reported by the hover action are added to the initial ones
    editorData.hoverAction(hoverData) { newIntervals ->
      updateHyperlinkIntervals(
        hoveredHyperlinkIntervals,
        intervals + newIntervals,
        kinds,
      )
    }
  }
}
