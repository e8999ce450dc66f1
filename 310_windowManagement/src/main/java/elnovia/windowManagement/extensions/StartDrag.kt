package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.CommandExecutor.Command
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.api.Window

/** Starts moving the window with the pointer while the given button stays pressed, as a drag of its title bar would. */
val startDragCommand: Command<MouseButton, Unit, Window> = Command("window.startDrag")

/** Lets the user move the window by dragging with [button]; windows that cannot fail the result. */
fun Window.startDrag(button: MouseButton): Result<Unit> = execute(startDragCommand, button)
