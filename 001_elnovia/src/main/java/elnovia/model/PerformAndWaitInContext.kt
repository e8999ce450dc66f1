package elnovia.model

/** [performActionAndWait] of [trigger] in [actionContext]: returns once the action it ran has finished. */
suspend fun performActionAndWait(actionContext: ActionContext, trigger: Trigger): Propagate =
  actionContext.performActionAndWait(trigger)
