package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.CommandExecutor.Command
import elnovia.windowManagement.api.WindowManager

/** Opens the desktop's emoji and symbols picker for the focused text input. */
val showEmojiPopupCommand: Command<Unit, Unit, WindowManager> = Command("windowManager.showEmojiPopup")

/** Opens the desktop's emoji and symbols picker; managers without one fail the result. */
fun WindowManager.showEmojiPopup(): Result<Unit> = execute(showEmojiPopupCommand, Unit)
