/*
 * Builds the presenter for moving the current tab into the split to its left. It takes the window,
 * split panel and tab as required inputs and the editor entity and viewport as optional ones, then
 * decides in a dynamic block whether to offer the action. Its callback launches a coroutine that
 * finds the left leaf from the active leaf and editor context, then moves the tab there with focus
 * in one change.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.addTab
import fleet.frontend.layout.detach
import fleet.frontend.layout.findLeftLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.windowPanel
import fleet.kernel.change
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object SplitPanelActionsMoveTabToLeftSplitViewActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    val window = buildAction.required(FleetDataKeys.window)
    val splitPanelEntity = buildAction.required(FleetDataKeys.splitPanelEntity)
    val tabEntity = buildAction.required(FleetDataKeys.tabEntity)
    val editorEntity = buildAction.optional(FleetDataKeys.editorEntity)
    val editorViewport = buildAction.optional(CommonDataKeys.editorViewport)

    return buildAction.dynamic {
      val splitPanel = getValue(splitPanelEntity)
      val panel = splitPanel.windowPanel()
      // Not offered in side panels or when there is nothing to move between.
      if (panel == WindowPanel.Left || panel == WindowPanel.Right
        || splitPanel.rootSplitPanel().hasLessThanTwoLeaves()) return@dynamic
      callback {
        coroutineScope.launch {
          withEntities(splitPanel) {
            // If there is no leaf to the left, the coroutine ends without changing anything.
            val leftLeaf = splitPanel.findLeftLeaf(splitPanel.active, getValue(editorEntity), getValue(editorViewport)) ?: return@withEntities
            change {
              // The tab is detached before it is added, inside the same change, so both steps form
              // one move.
              detach(getValue(tabEntity))
              leftLeaf.addTab(this, getValue(tabEntity), showOpts = ShowOpts(focus = true, windowEntity = getValue(window)))
            }
          }
        }
      }
    }
  }
}
