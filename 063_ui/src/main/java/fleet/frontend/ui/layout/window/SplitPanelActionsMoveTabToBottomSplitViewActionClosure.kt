/*
 * Builds the presenter for an action that moves a tab downward in the split layout. Its dynamic
 * block shows the action only when a move makes sense. The callback then launches a coroutine that
 * looks up the bottom leaf and applies the move through change, with the step defined in a
 * separate closure class.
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

// Moves the focused tab into the bottom-most leaf of the split tree
internal object SplitPanelActionsMoveTabToBottomSplitViewActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter = with(builder) {
    val window = required(FleetDataKeys.window)
    val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
    val tabEntity = required(FleetDataKeys.tabEntity)
    // The editor and viewport are read as optional and are used only to guide the bottom-leaf
    // search below.
    val activeDocument = optional(FleetDataKeys.editorEntity)
    val viewport = optional(CommonDataKeys.editorViewport)
    dynamic {
      val splitPanel = getValue(splitPanelEntity)
      val isWindowOnBottom = splitPanel.windowPanel() == WindowPanel.Bottom
      // No callback is registered when the panel already sits in the bottom window panel or the
      // root split has fewer than two leaves, for example a single tab group.
      if (!isWindowOnBottom && !splitPanel.rootSplitPanel().hasLessThanTwoLeaves()) {
        callback {
          coroutineScope.launch {
            withEntities(splitPanel) {
              // The search starts from the active group; the trailing null is passed as-is.
              val bottomLeaf = splitPanel.findBottomLeaf(splitPanel.active, getValue(activeDocument), getValue(viewport), null)
              // When no bottom leaf is found, the coroutine ends without any change.
              bottomLeaf?.let {
                change(SplitPanelActionsMoveTabToBottomSplitViewActionClosure1x1x1x1x1x1(this@callback, tabEntity, it, window))
              }
            }
          }
        }
      }
    }
  }
}
