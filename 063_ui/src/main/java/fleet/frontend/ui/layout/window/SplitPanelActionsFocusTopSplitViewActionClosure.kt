/*
 * Presents the focus-top-split action: the window and split panel are required inputs, and the
 * editor and its viewport are optional ones. A callback is offered only outside the bottom panel
 * and only when the root split panel has at least two leaves. When the callback runs, it launches
 * a coroutine that locates the top leaf and applies a change built from that leaf.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.findTopLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.windowPanel
import fleet.kernel.change
import fleet.kernel.withEntities

import kotlinx.coroutines.launch

import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

object SplitPanelActionsFocusTopSplitViewActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    val windowEntity = buildAction.required(FleetDataKeys.window)
    val splitPanelEntity = buildAction.required(FleetDataKeys.splitPanelEntity)
    val editorEntity = buildAction.optional(FleetDataKeys.editorEntity)
    val editorViewport = buildAction.optional(CommonDataKeys.editorViewport)

    return buildAction.dynamic {
      val splitPanel = getValue(splitPanelEntity)

      val windowPanel = splitPanel.windowPanel()
      // Not available in the bottom panel or when there is nothing to switch to
      if (windowPanel == WindowPanel.Bottom || splitPanel.rootSplitPanel().hasLessThanTwoLeaves()) {
        // Returning here registers no callback for this state.
        return@dynamic
      }
      callback {
        coroutineScope.launch {
          withEntities(splitPanel) {
            // The search starts at the active split and also receives the editor and viewport when
            // they are present.
            val topLeaf = splitPanel.findTopLeaf(splitPanel.active,
                                      this@callback.getValue(editorEntity),
                                      this@callback.getValue(editorViewport), null)
            change(SplitPanelActionsFocusTopSplitViewActionClosure1x1x1x1x1x1(topLeaf, this@callback, windowEntity))
          }
        }
      }
    }
  }

}
