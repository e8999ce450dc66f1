package elnovia.model

/** Runs [action] in the action context of this perform, as [ActionContext.performAction] does. */
fun PerformScope.performAction(action: Action): Propagate = _internalActionContext.performAction(action)
