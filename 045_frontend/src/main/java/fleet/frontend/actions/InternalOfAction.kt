package fleet.frontend.actions

import elnovia.model.Action

/** The form of [Action.internal] that takes the action as its argument. */
fun internal(action: Action): Action = action.internal()
