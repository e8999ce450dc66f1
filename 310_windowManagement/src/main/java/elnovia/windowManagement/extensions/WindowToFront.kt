package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.CommandExecutor.Command
import elnovia.windowManagement.api.Window

internal val toFrontCommand: Command<Unit, Unit, Window> = Command("window.toFront")

/** Asks the desktop to raise this window above the others. */
fun Window.toFront(): Result<Unit> = execute(toFrontCommand, Unit)
