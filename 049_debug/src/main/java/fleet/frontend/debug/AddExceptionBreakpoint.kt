package fleet.frontend.debug

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.kernel.plugins.PluginScope

/** Opens the panel that asks for the exception of a new exception breakpoint. */
internal fun HandlerScope.addExceptionBreakpoint(pluginScope: PluginScope) {
  actionContext.performAction(DebugActionIds.AddBreakpoint.id)
}
