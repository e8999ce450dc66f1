package fleet.frontend.actions

import elnovia.model.Action

/** [action] marked with [INTERNAL_ACTION_TAG], so it is offered only to developers of the program. */
fun InternalAction(action: Action): Action =
  if (INTERNAL_ACTION_TAG in action.defaultPresentation.tags) action
  else action.copy(defaultPresentation = action.defaultPresentation.copy(tags = action.defaultPresentation.tags + INTERNAL_ACTION_TAG))
