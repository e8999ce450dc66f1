package fleet.frontend.actions

import elnovia.model.ActionContext
import fleet.frontend.layout.WindowEntity

/** The window the action runs in; throws when the context names no window. */
fun ActionContext.getWindowEntity(): WindowEntity =
  requireNotNull(this[FleetDataKeys.Window]) { "The action context has no window" }

@JvmName("getWindowEntityOf")
fun getWindowEntity(actionContext: ActionContext): WindowEntity = actionContext.getWindowEntity()
