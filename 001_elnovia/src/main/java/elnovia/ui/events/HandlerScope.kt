package elnovia.ui.events

import fleet.compose.theme.ActionContextCollector
import elnovia.Cell
import elnovia.ClosureContext
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.readNonReactive
import elnovia.ui.core.FocusNode
import elnovia.ui.core.Initiator
import elnovia.ui.core.actionContext

/** What an input handler or a click callback runs with. */
open class HandlerScope(val actionContext: ActionContext) : ClosureContext {
  /** The action context of [focusNode] (its focus path and below), marked as started by [initiator]. */
  constructor(focusNode: FocusNode, initiator: Initiator) :
    this(actionContext(focusNode).put(CommonDataKeys.initiator, initiator))

  /** The action context that [collector] holds now, marked as started by [initiator]. */
  constructor(collector: ActionContextCollector, initiator: Initiator) :
    this(collector.collectActionContext().put(CommonDataKeys.initiator, initiator))

  /** The current value of [cell]; a handler runs outside composition, so the read is not tracked. */
  fun <T> read(cell: Cell<T>): T = cell.readNonReactive()
}
