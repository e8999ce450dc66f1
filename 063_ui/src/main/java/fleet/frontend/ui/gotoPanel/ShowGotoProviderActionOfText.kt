package fleet.frontend.ui.gotoPanel

import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation

/**
 * [showGotoProviderAction] for callers that name the action's [text] and its providers [providerIds]; [presentation]
 * makes the shown presentation from the default one, null hides the action. Arguments go by name ([noClash] is never
 * passed).
 */
fun showGotoProviderAction(
  vararg noClash: Unit,
  id: ActionId,
  text: String,
  providerIds: List<GotoProviderFactory.ID>,
  presentation: (ActionContext, ActionPresentation) -> ActionPresentation?,
): Action = showGotoProviderAction(id = id, title = text, aliases = providerIds, presentation = presentation)
