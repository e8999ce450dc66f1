package fleet.frontend.actions

import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.FocusDataKey
import elnovia.model.Propagate
import kotlinx.coroutines.CoroutineScope

/** An action titled [title] that runs [perform], offered only to developers of the program (see [InternalAction]). */
fun InternalAction(
  id: ActionId,
  title: String,
  contexts: Set<FocusDataKey<*, *>> = emptySet(),
  triggers: Set<CommonTrigger> = emptySet(),
  perform: CoroutineScope.(ActionContext) -> Propagate,
): Action =
  InternalAction(Action(id, title, contexts, triggers, perform))

/**
 * The same action, naming the data keys it needs [requirements] (or [keyMap]; both together when both are given).
 * [noClash] only tells this form from the one above; pass nothing for it.
 */
fun InternalAction(
  id: ActionId,
  title: String,
  vararg noClash: Unit,
  requirements: Set<FocusDataKey<*, *>>? = null,
  keyMap: Set<FocusDataKey<*, *>>? = null,
  triggers: Set<CommonTrigger> = emptySet(),
  perform: CoroutineScope.(ActionContext) -> Propagate,
): Action =
  InternalAction(id, title, requirements.orEmpty() + keyMap.orEmpty(), triggers, perform)
