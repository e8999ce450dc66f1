package elnovia.model

/** What the action shows in [actionContext]; null when it is hidden there or its requirements are unmet. */
fun Action.presentation(actionContext: ActionContext): ActionPresentation? = presentation(this, actionContext)
