package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.CommandExecutor.Command
import elnovia.windowManagement.api.DockMenuItem
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.SystemSelection
import elnovia.windowManagement.api.Theme
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import java.awt.EventQueue
import java.awt.Toolkit
import kotlinx.coroutines.Deferred

/** The commands of a window manager. */
object WindowManagerCommands {
  /** Whether the calling thread is the one of the manager's event loop. */
  val isDispatchThread: Command<Unit, Boolean, WindowManager> = Command("windowManager.isDispatchThread")
  /** Runs an action on the event loop's thread, later. */
  val invokeLater: Command<() -> Unit, Unit, WindowManager> = Command("windowManager.invokeLater")
  /** Queues an event for the loop's handler; the result comes when it was handled. */
  val dispatchEvent: Command<Event<*>, Deferred<EventHandlerResult?>, WindowManager> = Command("windowManager.dispatchEvent")
  /** Runs the event loop on the calling thread with the given handler until the program stops. */
  val runEventLoop: Command<(Event<*>) -> EventHandlerResult, Unit, WindowManager> = Command("windowManager.runEventLoop")
  val beep: Command<Unit, Unit, WindowManager> = Command("windowManager.beep")
  /** Opens a new window of the manager (not yet visible) and gives it; it is listed among the windows until destroyed. */
  val createWindow: Command<Unit, Window, WindowManager> = Command("windowManager.createWindow")
  /** Shows the given items in the application's dock (or taskbar) menu in place of those shown before. */
  val updateDockMenu: Command<List<DockMenuItem<*>>, Unit, WindowManager> = Command("windowManager.updateDockMenu")
  /** The open window with the given id; null when there is none. */
  val getWindowById: Command<Long, Window?, WindowManager> = Command("windowManager.getWindowById")
  /**
   * Runs an action on the event loop's thread, later, as [invokeLater] does; a failure of the action is reported
   * with the place it was scheduled from.
   */
  val invokeLaterAssert: Command<() -> Unit, Unit, WindowManager> = Command("windowManager.invokeLaterAssert")
  /** Whether the manager can follow the desktop's light or dark theme ([getSystemTheme]). */
  val isOsThemeSyncSupported: Command<Unit, Boolean, WindowManager> = Command("windowManager.isOsThemeSyncSupported")
  /** The desktop's theme now: [Themes.light] or [Themes.dark]. */
  val getSystemTheme: Command<Unit, Theme, WindowManager> = Command("windowManager.getSystemTheme")
  /** Closes every window and stops handing events to the event loop's handler. */
  val stopApplication: Command<Unit, Unit, WindowManager> = Command("windowManager.stopApplication")
  /** Sets the handler of the entries the system draws in the application menu (About, Preferences). */
  val registerMenuHandler: Command<(SystemMenuItem) -> Unit, Unit, WindowManager> = Command("windowManager.registerMenuHandler")
  /** Sets the action of the application menu's About entry drawn by the system. */
  val setAboutHandler: Command<() -> Unit, Unit, WindowManager> = Command("windowManager.setAboutHandler")
  /** Sets the action of the application menu's Preferences entry drawn by the system. */
  val setPreferencesHandler: Command<() -> Unit, Unit, WindowManager> = Command("windowManager.setPreferencesHandler")
  /** Shows a notification of the desktop with a title (first) and a text (second). */
  val showNotification: Command<Pair<String, String>, Unit, WindowManager> = Command("windowManager.showNotification")
  /** Opens the URL in the desktop's browser. */
  val openUrl: Command<String, Unit, WindowManager> = Command("windowManager.openUrl")
  /** Opens the desktop's emoji and symbols picker; the command of [showEmojiPopupCommand]. */
  val showEmojiPopup: Command<Unit, Unit, WindowManager>
    get() = showEmojiPopupCommand
  /** The colour (ARGB) the desktop gives the border of the active window; null when it gives none. */
  val getCurrentActiveBorderColor: Command<Unit, Int?, WindowManager> = Command("windowManager.getCurrentActiveBorderColor")
  /** Registers the font file at the given path; the command [RegisterAssetFont]. */
  val registerAssetFont: Command<String, Unit, WindowManager>
    get() = RegisterAssetFont
  /** The X11 selection, on desktops that have one. */
  val getSystemSelection: Command<Unit, SystemSelection?, WindowManager> = Command("windowManager.getSystemSelection")
  /** Puts a quit handler under an id (first), replacing the one put before with that id. */
  val putQuitHandler: Command<Pair<String, () -> QuitHandlerResult>, Unit, WindowManager> = Command("windowManager.putQuitHandler")
  /** Whether the application may quit now without losing anything; the command of [canQuitSafeCommand]. */
  val canQuitSafe: Command<Unit, Boolean, WindowManager>
    get() = canQuitSafeCommand
}

/** Whether the calling thread is the manager's UI thread; AWT's event thread for managers that do not say. */
fun isDispatchThread(windowManager: WindowManager): Boolean =
  windowManager.execute(WindowManagerCommands.isDispatchThread, Unit).getOrElse { EventQueue.isDispatchThread() }

@JvmName("isDispatchThreadOf")
fun WindowManager.isDispatchThread(): Boolean = isDispatchThread(this)

/** Runs action on the manager's UI thread; on AWT's event thread for managers that do not have one. */
fun WindowManager.invokeLater(action: () -> Unit) {
  execute(WindowManagerCommands.invokeLater, action).onFailure { EventQueue.invokeLater(action) }
}

fun WindowManager.beep() {
  execute(WindowManagerCommands.beep, Unit).onFailure { runCatching { Toolkit.getDefaultToolkit().beep() } }
}

/** Shows items in the dock menu; managers without a dock menu ignore them. */
fun WindowManager.updateDockMenu(items: List<DockMenuItem<*>>) {
  execute(WindowManagerCommands.updateDockMenu, items)
}
