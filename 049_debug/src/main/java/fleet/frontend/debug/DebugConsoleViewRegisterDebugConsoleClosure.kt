/*
 * Configures the Debugger Console view type with its display name, terminal icon and bottom-panel
 * position, and wires in its default location.
 */
package fleet.frontend.debug

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder

internal object DebugConsoleViewRegisterDebugConsoleClosure : (ViewTypeBuilder<Unit>) -> Open<Unit> {
  override fun invoke(viewTypeBuilder: ViewTypeBuilder<Unit>): Open<Unit> {
    viewTypeBuilder.displayName = "Debugger Console"
    viewTypeBuilder.icon = IconKeys.terminal
    viewTypeBuilder.defaultPosition = ToolPosition.BottomPanel
    viewTypeBuilder.defaultLocation(RegisterDebugConsoleLocation)
    // Opening is handed to RegisterDebugConsoleOpen, which keeps the builder so it can create each
    // view.
    return viewTypeBuilder.Open(RegisterDebugConsoleOpen(viewTypeBuilder))
  }
}
