package fleet.frontend.actions

import elnovia.model.ActionTag

/** Marks toggle actions; their invocation is reported with the toggle state. */
val TOGGLE_ACTION_TAG: ActionTag = ActionTag("toggle")

/** Marks a toggle action invocation that turns its option on (without it the toggle turns it off). */
val TOGGLE_ENABLE_TAG: ActionTag = ActionTag("toggle-enable")
