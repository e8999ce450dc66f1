package fleet.frontend.stickyLinesView

import elnovia.ui.components.editor.EditorWidget

/**
 * The order of a sticky row's widgets: ascending z-index, so later widgets draw over earlier ones;
 * widgets of equal z-index keep their order (the sort is stable).
 */
internal class StickyLinesViewStickyLineInvokeInlinedSortedByClosure1x1x3x1 : Comparator<EditorWidget> {
  override fun compare(a: EditorWidget, b: EditorWidget): Int =
    compareValues(a.widgetType.zIndex, b.widgetType.zIndex)
}
