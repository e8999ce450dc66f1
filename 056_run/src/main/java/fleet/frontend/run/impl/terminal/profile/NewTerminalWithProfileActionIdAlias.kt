package fleet.frontend.run.impl.terminal.profile

import elnovia.model.ActionId

val newTerminalWithProfileActionId: ActionId
  get() = NewTerminalWithProfileActionId
