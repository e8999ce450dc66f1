package fleet.frontend.ui.gotoPanel

import fleet.frontend.actions.SHOW_GOTO_PROVIDER_ACTION_TAG
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.Propagate

/**
 * An action that opens the goto panel with the providers of [aliases], shown in each context as
 * [presentation] makes of the default presentation, and hidden where it gives null.
 */
fun showGotoProviderAction(
  id: ActionId,
  title: String,
  aliases: List<GotoProviderFactory.ID>,
  presentation: (ActionContext, ActionPresentation) -> ActionPresentation?,
): Action {
  val defaultPresentation = ActionPresentation(title, tags = listOf(SHOW_GOTO_PROVIDER_ACTION_TAG))
  return Action(
    identifier = id,
    defaultPresentation = defaultPresentation,
    presenter = Action.InternalPresenter { actionContext ->
      val shown = presentation(actionContext, defaultPresentation)
      if (shown == null) {
        Action.InternalPerform.Hidden
      }
      else {
        Action.InternalPerform.youDecide(shown) {
          performGotoPanelAction(aliases, actionContext)
          Propagate.STOP
        }
      }
    },
  )
}

/**
 * [showGotoProviderAction] for callers that name the id `actionId`, the providers `providerIds` and the presentation
 * `presentationFromActions`; the vararg is unused.
 */
fun showGotoProviderAction(
  actionId: ActionId,
  title: String,
  providerIds: List<GotoProviderFactory.ID>,
  vararg noClash: Unit,
  presentationFromActions: (ActionContext, ActionPresentation) -> ActionPresentation?,
): Action = showGotoProviderAction(id = actionId, title = title, aliases = providerIds, presentation = presentationFromActions)
