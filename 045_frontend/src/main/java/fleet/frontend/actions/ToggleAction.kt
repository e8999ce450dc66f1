package fleet.frontend.actions

import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.ActionToggle
import elnovia.model.FocusDataKey
import elnovia.model.Propagate
import kotlinx.coroutines.CoroutineScope

/**
 * An action that turns an option on or off. [willEnable] tells, in the context the action is
 * shown in, whether running it now turns the option on; [presentation] builds what it shows from
 * the context, [title] and that state, and [perform] runs with the same state. The presentation
 * carries [TOGGLE_ACTION_TAG], and [TOGGLE_ENABLE_TAG] when the action turns the option on.
 */
fun ToggleAction(
  id: ActionId,
  title: String,
  perform: (CoroutineScope, ActionContext, Boolean) -> Propagate,
  presentation: (ActionContext, String, Boolean) -> ActionPresentation = { _, _, _ -> ActionPresentation(title) },
  requirements: Set<FocusDataKey<*, *>> = emptySet(),
  willEnable: ActionContext.() -> Boolean,
): Action {
  val toggleTags = listOf(TOGGLE_ACTION_TAG)
  return Action(
    identifier = id,
    requirements = requirements,
    defaultPresentation = ActionPresentation(title, tags = toggleTags),
    presenter = Action.InternalPresenter { context ->
      val enable = context.willEnable()
      val shown = presentation(context, title, enable)
      val tags = shown.tags + toggleTags + (if (enable) listOf(TOGGLE_ENABLE_TAG) else emptyList())
      Action.InternalPerform.youDecide(shown.copy(tags = tags.distinct(), toggle = ActionToggle.fromBoolean(!enable))) { scope ->
        perform(scope, context, enable)
      }
    },
  )
}
