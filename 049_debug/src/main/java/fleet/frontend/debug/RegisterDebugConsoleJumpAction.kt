/*
 * Binds the console's jump action to the JumpToDebugConsole trigger id;
 * RegisterDebugConsoleLocation registers it on the default location.
 */
package fleet.frontend.debug

import fleet.frontend.navigation.ToolActionBuilder
import fleet.frontend.ui.triggers.DebugActionIds

internal object RegisterDebugConsoleJumpAction : (ToolActionBuilder) -> Unit {
  override fun invoke(toolActionBuilder: ToolActionBuilder) {
    toolActionBuilder.trigger(DebugActionIds.JumpToDebugConsole.id)
  }
}
