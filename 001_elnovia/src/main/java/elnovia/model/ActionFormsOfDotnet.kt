@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.model

// Forms of Action under the names the .NET frontend calls them with.

/**
 * An action titled [title]: [presenter] gives what it shows in an action context, starting from the presentation of
 * [title], or hides it when it returns null (by default it is always shown); running it calls [perform] with its
 * action context.
 */
fun Action(
  id: ActionId,
  title: String,
  perform: (ActionContext) -> Propagate,
  presenter: (ActionContext, ActionPresentation) -> ActionPresentation? = { _, presentation -> presentation },
): Action = Action(id = id, presentation = ActionPresentation(title), isEnabled = presenter) { _, actionContext ->
  perform(actionContext)
}

/**
 * An action with [defaultPresentation] that [presentation] shows as it returns, or hides when it returns null; running
 * it calls [dispatch] with its action context. Arguments after [id] go by name ([noClash] is never passed).
 */
fun Action(
  id: ActionId,
  vararg noClash: Unit,
  defaultPresentation: ActionPresentation,
  presentation: (ActionContext, ActionPresentation) -> ActionPresentation?,
  dispatch: (ActionContext) -> Propagate,
): Action = Action(id = id, presentation = defaultPresentation, isEnabled = presentation) { _, actionContext ->
  dispatch(actionContext)
}

/**
 * An action that is always enabled with [presentation] and answers [trigger]; running it calls [perform] with its
 * action context. Arguments after [id] go by name ([noClash] is never passed).
 */
fun Action(
  id: ActionId,
  vararg noClash: Unit,
  presentation: ActionPresentation,
  trigger: Set<CommonTrigger>,
  perform: (ActionContext) -> Propagate,
): Action = Action(id = id, presentation = presentation, triggers = trigger, perform = perform)

/**
 * An action that needs the data of [requirements], is always enabled with [presentation] and answers [shortcuts];
 * running it calls [handler] with its action context. Arguments after [presentation] go by name.
 */
fun Action(
  id: ActionId,
  requirements: Set<FocusDataKey<*, *>>,
  presentation: ActionPresentation,
  vararg noClash: Unit,
  shortcuts: Set<CommonTrigger> = emptySet(),
  handler: (ActionContext) -> Propagate,
): Action = Action(id = id, requirements = requirements, presentation = presentation, triggers = shortcuts, perform = handler)

/**
 * An action that needs the data of [dataKeys] and is always enabled with [presentation]; running it calls [handler]
 * with the coroutine scope it runs in and its action context. Arguments go by name ([noClash] is never passed).
 */
fun Action(
  id: ActionId,
  vararg noClash: Unit,
  dataKeys: Set<FocusDataKey<*, *>>,
  presentation: ActionPresentation,
  handler: (kotlinx.coroutines.CoroutineScope, ActionContext) -> Propagate,
): Action = Action(id = id, requirements = dataKeys, presentation = presentation, submit = handler)
