package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager

/** The properties of the window manager. */
object WindowManagerPropertyKeys {
  val name: PropertyKey<String, WindowManager> = PropertyKey("windowManager.name")
  /** The open windows. */
  val windows: PropertyKey<List<Window>, WindowManager> = PropertyKey("windowManager.windows")
  /** The longest time between two clicks of one multi-click, in milliseconds. */
  val multiClickInterval: PropertyKey<Long, WindowManager> = PropertyKey("windowManager.multiClickInterval")
}

/** The open windows; none when the manager does not list them. */
val WindowManager.windows: List<Window>
  get() = get(WindowManagerPropertyKeys.windows) ?: emptyList()

@JvmName("getWindowsOf")
fun WindowManager.getWindows(): List<Window> = windows

/** The open window with this id, if any. */
fun WindowManager.window(windowId: Long): Window? = windows.firstOrNull { it.windowId == windowId }
