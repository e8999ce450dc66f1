/*
 * Builds a presenter for an action that focuses the split view to the right of the active one. It
 * declares the window and split panel as required inputs and the editor entity and viewport as
 * optional ones. It then returns a dynamic presenter that registers a callback only when it is
 * allowed to. The callback launches a coroutine that finds the leaf inside withEntities and shows
 * it inside a change block.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.findRightLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.show
import fleet.frontend.layout.windowPanel
import fleet.kernel.change
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

object SplitPanelActionsFocusRightSplitViewActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter = with(builder) {
    val windowEntity = required(FleetDataKeys.window)
    val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
    val editorEntity = optional(FleetDataKeys.editorEntity)
    val editorViewport = optional(CommonDataKeys.editorViewport)
    return dynamic {
      val splitPanel = getValue(splitPanelEntity)
      val windowPanel = splitPanel.windowPanel()
      // Panels on the Left or Right window side get no callback at all.
      if (windowPanel == WindowPanel.Left || windowPanel == WindowPanel.Right)
        return@dynamic

      if (!splitPanel.rootSplitPanel().hasLessThanTwoLeaves()) {
        callback {
          // Because the work is launched, the callback returns before the leaf lookup and the show
          // have run.
          coroutineScope.launch {
            withEntities(splitPanel) {
              val rightLeaf =
                splitPanel.findRightLeaf(splitPanel.active,
                                         this@callback.getValue(editorEntity),
                                         this@callback.getValue(editorViewport))
              change {
                rightLeaf?.show(opts = ShowOpts(requestFocus = true, windowEntity = this@callback.getValue(windowEntity)))
              }
            }
          }
        }
      }
    }
  }
}
