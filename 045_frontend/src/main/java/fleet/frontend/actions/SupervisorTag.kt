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

/** Marks actions that open the goto panel. */
val SHOW_GOTO_PROVIDER_ACTION_TAG: ActionTag = ActionTag("show-goto-provider")

/** Marks actions that change a document. */
val DOC_CHANGE_ACTION_TAG: ActionTag = ActionTag("doc-change")

/** Marks actions that stop following another user. */
val UNFOLLOW_ACTION_TAG: ActionTag = ActionTag("unfollow")
