package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.WindowManager

/** Registers the font file at the given path with the window manager, so windows can draw with it. */
object RegisterAssetFont : CommandExecutor.Command<String, Unit, WindowManager>("windowManager.registerAssetFont")

/** Registers the font file at [path]; a failure (unsupported manager, unreadable file) is returned, not thrown. */
fun WindowManager.registerAssetFont(path: String): Result<Unit> = execute(RegisterAssetFont, path)
