package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.CommandExecutor.Command
import elnovia.windowManagement.api.Window
import org.jetbrains.skia.Image

/** The commands of a window. */
object WindowCommands {
  /** Closes the window as its close button would. */
  val close: Command<Unit, Unit, Window> = Command("window.close")

  /** Takes a picture of what the window shows now; null once the window is gone. */
  val captureScreenshot: Command<Unit, Image?, Window> = Command("window.captureScreenshot")

  /** Asks the window for a redraw: it answers with a redraw-requested event when it can paint. */
  val requestRedraw: Command<Unit, Unit, Window> = Command("window.requestRedraw")

  /** Asks the window for what it renders with, as name and value pairs. */
  val getCurrentRenderInfo: Command<Unit, List<Pair<String, String?>>, Window> get() = currentRenderInfoCommand
}

/** Asks the window for a redraw; it answers with a redraw-requested event when it can paint. */
fun Window.requestRedraw(): Result<Unit> = execute(WindowCommands.requestRedraw, Unit)

/** Asks the window to close, as its close button would. */
fun Window.close(): Result<Unit> = execute(WindowCommands.close, Unit)

/** Minimizes the window, or restores it from minimized for false. */
fun Window.setMinimized(minimized: Boolean): Result<Unit> = set(WindowPropertyKeys.minimized, minimized)

/** Maximizes the window, or restores it from maximized for false. */
fun Window.setMaximized(maximized: Boolean): Result<Unit> = set(WindowPropertyKeys.maximized, maximized)

/** A picture of what the window shows now; null when the window is gone or cannot take one. */
fun Window.captureScreenshot(): Image? = execute(WindowCommands.captureScreenshot, Unit).getOrNull()
