/*
 * Wraps the search panel view in a boundary on the given context, creating a new wrapper object on
 * each call.
 */
package fleet.frontend.ui.editor

import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x2x1(
    private val searchPanelView: ElnoviaContext.() -> Unit,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.boundary(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x2x1x1(searchPanelView))
  }
}
