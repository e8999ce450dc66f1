package fleet.frontend.ui.editor

import elnovia.ElnoviaContext

/**
 * Forwards the context to runDebugPanelView.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x2x2x1(private val runDebugPanelView: (ElnoviaContext) -> Unit) : Function1<ElnoviaContext, Unit> {
  override fun invoke(it: ElnoviaContext) {
    runDebugPanelView(it)
  }
}
