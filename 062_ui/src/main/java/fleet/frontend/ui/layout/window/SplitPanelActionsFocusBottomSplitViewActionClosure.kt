/*
 * Builds the presenter for the action that focuses the split below. The window and split panel are
 * resolved as required inputs, and the document, viewport and gutter width as optional ones. A
 * dynamic block re-reads the split panel on each evaluation to decide whether to offer a callback.
 * That callback launches a coroutine, finds the bottom leaf inside withEntities and commits a
 * change that refocuses to it.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.findBottomLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.windowPanel
import fleet.kernel.change
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

// Moves focus to the split below the active one, unless the panel is the bottom one or has fewer than two leaves.
internal object SplitPanelActionsFocusBottomSplitViewActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    // Only the window and the split panel use required; the other three inputs are declared
    // optional.
    val window = buildAction.required(FleetDataKeys.window)
    val splitPanelEntity = buildAction.required(FleetDataKeys.splitPanelEntity)
    val document = buildAction.optional(FleetDataKeys.editorEntity)
    val viewport = buildAction.optional(CommonDataKeys.editorViewport)
    val gutterWidth = buildAction.optional(FleetDataKeys.gutterWidth)
    return buildAction.dynamic {
      // This is read inside dynamic, so the check below follows the panel's current state.
      val splitPanel = getValue(splitPanelEntity)
      // When this is false, no callback is registered in this evaluation.
      if (splitPanel.windowPanel() != WindowPanel.Bottom && !splitPanel.rootSplitPanel().hasLessThanTwoLeaves()) {
        callback {
          coroutineScope.launch {
            withEntities(splitPanel) {
              // The search starts from the panel's active leaf. The optional inputs are read
              // through the callback scope when the callback runs.
              val bottomLeaf = splitPanel.findBottomLeaf(
                splitPanel.active,
                this@callback.getValue(document),
                this@callback.getValue(viewport),
                this@callback.getValue(gutterWidth),
              )
              // The change receives the found leaf, the callback scope and the window captured
              // when the action was built.
              change(
                SplitPanelActionsFocusBottomSplitViewActionClosure1x1x1x1x1x1(
                  bottomLeaf,
                  this@callback,
                  window
                )
              )
            }
          }
        }
      }
    }
  }
}
