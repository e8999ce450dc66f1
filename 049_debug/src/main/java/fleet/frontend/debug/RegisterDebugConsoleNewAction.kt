/*
 * Binds the console's new action to the NewDebugConsole trigger id; RegisterDebugConsoleLocation
 * registers it.
 */
package fleet.frontend.debug

import fleet.frontend.navigation.ToolActionBuilder
import fleet.frontend.ui.triggers.DebugActionIds

internal object RegisterDebugConsoleNewAction : (ToolActionBuilder) -> Unit {
  override fun invoke(toolActionBuilder: ToolActionBuilder) {
    toolActionBuilder.trigger(DebugActionIds.NewDebugConsole.id)
  }
}
