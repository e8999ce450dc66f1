/*
 * Builds the presenter for an action from the window, split panel and tab, which are required, and
 * the editor, editor viewport and gutter width, which are optional. Inside a dynamic block it
 * registers a callback only when the split panel is not in the bottom window panel and its root
 * split tree has two or more leaves. The callback launches a coroutine that gets the split panel,
 * the callback's receiver and every captured requirement.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.windowPanel
import fleet.frontend.layout.WindowPanel
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object SplitPanelActionsMoveTabToBottomSplitViewActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    val windowEntity = builder.required(FleetDataKeys.window)
    val splitPanelEntity = builder.required(FleetDataKeys.splitPanelEntity)
    val tabEntity = builder.required(FleetDataKeys.tabEntity)
    val editorEntity = builder.optional(FleetDataKeys.editorEntity)
    val editorViewport = builder.optional(CommonDataKeys.editorViewport)
    val gutterWidth = builder.optional(FleetDataKeys.gutterWidth)
    return builder.dynamic {
      // The split panel is read inside the dynamic block, not at build time, and both checks below
      // use this value.
      val splitPanel = splitPanelEntity.value
      // When either check fails, no callback is registered.
      if (splitPanel.windowPanel() != WindowPanel.Bottom) {
        if (!splitPanel.rootSplitPanel().hasLessThanTwoLeaves()) {
          // Only offered when the split tree has at least two leaves
          callback {
            // The requirements are passed on as requirement objects, not values, so the launched
            // block reads them itself.
            coroutineScope.launch(
              block = SplitPanelActionsMoveTabToBottomSplitViewActionClosure1x1x1x1(splitPanel, this, editorEntity, editorViewport,
                                                                                   gutterWidth, tabEntity, windowEntity)
            )
          }
        }
      }
    }
  }
}
