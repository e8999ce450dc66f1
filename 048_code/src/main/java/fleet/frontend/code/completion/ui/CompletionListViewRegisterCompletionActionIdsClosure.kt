package fleet.frontend.code.completion.ui

import elnovia.model.ActionId

/**
 * The ids of the completion list actions, for the action usage reports.
 */
internal object CompletionListViewRegisterCompletionActionIdsClosure : () -> List<ActionId> {
  override fun invoke(): List<ActionId> = CompletionActionIds.entries.map { it.id }
}
