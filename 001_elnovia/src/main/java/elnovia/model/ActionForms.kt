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
