package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.CommandExecutor.Command
import elnovia.windowManagement.api.WindowManager

/** Asks the window manager whether the application may quit now without losing anything. */
val canQuitSafeCommand: Command<Unit, Boolean, WindowManager> = Command("windowManager.canQuitSafe")

/** Whether the application may quit now: the manager's answer, or else that of its quit handlers. */
fun WindowManager.canQuitSafe(): Boolean =
  execute(canQuitSafeCommand, Unit).getOrElse { quitHandlerResult() == QuitHandlerResult.PERFORM_QUIT }
