package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.CommandExecutor.Command
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.api.Window
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.Image
import org.jetbrains.skia.Picture

/** The commands of a window. */
object WindowCommands {
  /** Closes the window as its close button would. */
  val close: Command<Unit, Unit, Window> = Command("window.close")

  /** Takes a picture of what the window shows now; null once the window is gone. */
  val captureScreenshot: Command<Unit, Image?, Window> = Command("window.captureScreenshot")

  /** Records what the window draws now as a Skia picture, its drawing commands rather than pixels; null once the window is gone. */
  val captureSkPicture: Command<Unit, Picture?, Window> = Command("window.captureSkPicture")

  /** Disposes of the window at once, without asking it to close first. */
  val destroy: Command<Unit, Unit, Window> = Command("window.destroy")

  /** Gives the window the keyboard focus. */
  val requestFocus: Command<Unit, Unit, Window> = Command("window.requestFocus")

  /** Raises the window above the others; the command that [toFront] runs. */
  val toFront: Command<Unit, Unit, Window> get() = toFrontCommand

  /** Moves the window with the pointer while a button stays pressed; the command that [startDrag] runs. */
  val startDrag: Command<MouseButton, Unit, Window> get() = startDragCommand

  /** Asks the window for a redraw: it answers with a redraw-requested event when it can paint. */
  val requestRedraw: Command<Unit, Unit, Window> = Command("window.requestRedraw")

  /** Asks the window for what it renders with, as name and value pairs. */
  val getCurrentRenderInfo: Command<Unit, List<Pair<String, String?>>, Window> get() = currentRenderInfoCommand

  /** Draws on the canvas of the frame the window is rendering now; does nothing outside a redraw. */
  val paint: Command<(Canvas) -> Unit, Unit, Window> = Command("window.paint")

  /** Asks the user for files to open, in the desktop's dialog; the chosen paths, none when cancelled. */
  val showOpenDialog: Command<FileDialogOptions, List<String>, Window> = Command("window.showOpenDialog")

  /** Asks the user where to save, in the desktop's dialog; the chosen path, null when cancelled. */
  val showSaveDialog: Command<FileDialogOptions, String?, Window> = Command("window.showSaveDialog")

  /**
   * Keeps the desktop from acting on the pointer event being handled as on a title bar click (moving or
   * maximizing the window), because the window's own content over the custom title bar takes it.
   */
  val preventDefaultTitleBarBehaviorForCurrentEvent: Command<Unit, Unit, Window> =
    Command("window.preventDefaultTitleBarBehaviorForCurrentEvent")
}

/** What a file dialog shows: its title, the folder and file name it starts with, and whether several files may be chosen. */
data class FileDialogOptions(
  val title: String? = null,
  val directory: String? = null,
  val fileName: String? = null,
  val multipleSelection: Boolean = false,
)

/** Draws on the window with [drawer] during its redraw. */
fun Window.paint(drawer: (Canvas) -> Unit): Result<Unit> = execute(WindowCommands.paint, drawer)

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

/** A Skia picture of what [window] draws now; null when the window is gone or cannot record one. */
fun captureSkPicture(window: Window): Picture? = window.execute(WindowCommands.captureSkPicture, Unit).getOrNull()
