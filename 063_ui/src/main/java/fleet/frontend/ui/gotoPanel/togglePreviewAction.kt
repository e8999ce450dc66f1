package fleet.frontend.ui.gotoPanel

import fleet.frontend.FrontendPlugin
import fleet.kernel.plugins.findPluginScope
import elnovia.model.Action
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

/** The action that shows or hides the preview of the goto panel's results; the choice is kept in the panel's view state. */
fun togglePreviewAction(): Action = buildAction(GotoActionIds.TogglePreview.id, "Toggle Preview") {
  shortcut(CommonTrigger.ToggleGotoPreview)
  callback {
    findPluginScope(FrontendPlugin).changeAsync {
      val viewState = getOrCreateGotoPanelViewState()
      viewState.isPreviewHidden = !viewState.isPreviewHidden
    }
  }
}
