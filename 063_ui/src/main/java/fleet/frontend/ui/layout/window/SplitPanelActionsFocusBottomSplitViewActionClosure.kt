/*
 * Builds the presenter for an action that moves focus to the split view below the current one.
 * Inputs are declared before the dynamic block. That block registers a callback only outside the
 * bottom window panel and only when the root has at least two leaves. The callback finds the
 * bottom leaf in a coroutine and shows it with focus inside a change.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.findBottomLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.show
import fleet.frontend.layout.windowPanel
import fleet.kernel.change
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object SplitPanelActionsFocusBottomSplitViewActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    val window = buildAction.required(FleetDataKeys.Window)
    val splitPanelEntity = buildAction.required(FleetDataKeys.SplitPanelEntity)
    // The editor and viewport are optional, so the values passed to findBottomLeaf may be null.
    val activeEditor = buildAction.optional(FleetDataKeys.EditorEntity)
    val activeEditorViewport = buildAction.optional(CommonDataKeys.EditorViewport)

    return buildAction.dynamic {
      val splitPanel = getValue(splitPanelEntity)
      val layout = splitPanel.windowPanel()
      // Not available in the bottom panel or when there is nothing to switch between
      if (layout == WindowPanel.Bottom || splitPanel.rootSplitPanel().hasLessThanTwoLeaves()) {
        return@dynamic
      }
      callback {
        coroutineScope.launch {
          withEntities(splitPanel) {
            val bottomLeaf = splitPanel.findBottomLeaf(
              splitPanel.active,
              getValue(activeEditor),
              getValue(activeEditorViewport),
              null
            )
            change {
              // When findBottomLeaf returns null, the change block shows nothing.
              bottomLeaf?.let { targetSplit ->
                targetSplit.show(
                  ShowOpts(
                    focus = true,
                    window = getValue(window)
                  )
                )
              }
            }
          }
        }
      }
    }
  }
}
