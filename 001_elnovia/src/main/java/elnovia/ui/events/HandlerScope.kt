package elnovia.ui.events

import elnovia.model.ActionContext

/** What an input handler or a click callback runs with. */
open class HandlerScope(val actionContext: ActionContext)
