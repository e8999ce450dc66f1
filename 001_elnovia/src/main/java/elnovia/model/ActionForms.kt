@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.model

import kotlinx.coroutines.CoroutineScope

/**
 * An action that is always enabled with [presentation]; running it calls [body] with the coroutine scope it runs in
 * and its action context. Calls that fit a constructor of [Action] go to the constructor.
 */
@kotlin.internal.LowPriorityInOverloadResolution
fun Action(
  id: ActionId,
  presentation: ActionPresentation,
  triggers: Set<CommonTrigger> = emptySet(),
  vararg noClash: Unit,
  body: CoroutineScope.(ActionContext) -> Propagate,
): Action = Action(id = id, presentation = presentation, triggers = triggers, submit = body)

/**
 * An action with [presentation] that [filter] shows as it returns, or hides when it returns null; running it calls
 * [perform] with its action context. [triggers] are its shortcuts. Arguments go by name ([noClash] is never passed).
 */
fun Action(
  vararg noClash: Unit,
  identifier: ActionId,
  presentation: ActionPresentation,
  filter: (ActionContext, ActionPresentation) -> ActionPresentation?,
  triggers: Set<CommonTrigger> = emptySet(),
  perform: (ActionContext) -> Propagate,
): Action = Action(id = identifier, presentation = presentation, isEnabled = filter, triggers = triggers) { _, actionContext ->
  perform(actionContext)
}

/**
 * An action that needs the data of [context]: [presenter] gives what it shows in an action context, starting from
 * [presentation], and running it calls [perform] with its action context.
 */
fun Action(
  id: ActionId,
  context: Set<FocusDataKey<*, *>>,
  presentation: ActionPresentation,
  presenter: (ActionContext, ActionPresentation) -> ActionPresentation,
  perform: (ActionContext) -> Propagate,
): Action = Action(id, context, presentation, presenter) { _, actionContext -> perform(actionContext) }
