package fleet.frontend.filetree

import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.ActionTag
import elnovia.model.CommonTrigger
import elnovia.model.FocusDataKey
import elnovia.model.Propagate
import kotlinx.coroutines.CoroutineScope

/**
 * The form in which the files tool writes its context-dependent actions: an action titled [title] that needs the data
 * of [requiredData], carries [tags] and is bound to [trigger]. In each context [buildPresentation] gets the default
 * presentation and returns what the action shows there (a disabled presentation disables it, null hides it);
 * running it calls [actionFn] with the coroutine scope it runs in and its action context.
 */
internal fun Action(
  id: ActionId,
  title: String,
  actionFn: CoroutineScope.(ActionContext) -> Propagate,
  buildPresentation: (ActionContext, ActionPresentation) -> ActionPresentation?,
  requiredData: Set<FocusDataKey<*, *>> = emptySet(),
  tags: List<ActionTag> = emptyList(),
  trigger: CommonTrigger? = null,
): Action {
  val defaultPresentation = ActionPresentation(name = title, tags = tags)
  return Action(
    identifier = id,
    requirements = requiredData,
    defaultPresentation = defaultPresentation,
    shortcuts = setOfNotNull(trigger),
    presenter = Action.InternalPresenter { context ->
      val shown = buildPresentation(context, defaultPresentation)
      if (shown == null) Action.InternalPerform.Hidden
      else Action.InternalPerform.youDecide(shown) { scope -> scope.actionFn(context) }
    },
  )
}
