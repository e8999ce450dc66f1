package fleet.frontend.ui.gotoPanel

import elnovia.model.Action
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

/** The action that closes the goto panel and shows the places of [result] of [provider] in a tab. */
fun exportToTabAction(provider: GotoProvider<Any>, result: Any): Action =
  buildAction(GotoActionIds.OpenInTab.id, "Open in Tab") {
    shortcut(CommonTrigger.OpenInTab)
    callback(GotoPanelExportToTabActionClosure1x1(provider, result))
  }
