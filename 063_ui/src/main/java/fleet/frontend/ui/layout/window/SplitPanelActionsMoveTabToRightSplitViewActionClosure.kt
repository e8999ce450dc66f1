package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object SplitPanelActionsMoveTabToRightSplitViewActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    val window = buildAction.required(FleetDataKeys.window)
    val splitPanelEntity = buildAction.required(FleetDataKeys.splitPanelEntity)
    val tabEntity = buildAction.required(FleetDataKeys.tabEntity)
    val editorEntity = buildAction.optional(FleetDataKeys.editorEntity)
    val editorViewport = buildAction.optional(CommonDataKeys.editorViewport)
    return buildAction.dynamic(
      SplitPanelActionsMoveTabToRightSplitViewActionClosure1x1(splitPanelEntity, editorEntity, editorViewport, tabEntity, window)
    )
  }
}
