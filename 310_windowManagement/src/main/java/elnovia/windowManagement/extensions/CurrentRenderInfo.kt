package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.CommandExecutor.Command
import elnovia.windowManagement.api.Window

/** Asks a window how it draws now: pairs of a name and its value (graphics API, device, ...). */
val currentRenderInfoCommand: Command<Unit, List<Pair<String, String?>>, Window> = Command("window.getCurrentRenderInfo")

/** How the window draws now, as name and value pairs; none when the window cannot tell. */
val Window.currentRenderInfo: List<Pair<String, String?>>
  get() = execute(currentRenderInfoCommand, Unit).getOrElse { emptyList() }
