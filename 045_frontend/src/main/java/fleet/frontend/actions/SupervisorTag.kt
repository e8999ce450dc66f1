package fleet.frontend.actions

import elnovia.model.ActionBuilder
import elnovia.model.ActionTag

/** Marks actions that stay offered in the supervisor (the window without a workspace). */
val SUPERVISOR_TAG: ActionTag = ActionTag("supervisor")

/** Marks internal actions, shown only to developers of the program. */
val INTERNAL_ACTION_TAG: ActionTag = ActionTag("internal")

fun ActionBuilder.allowSupervisor() {
  tags(SUPERVISOR_TAG)
}
