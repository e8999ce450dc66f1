package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.CommandExecutor.Command
import elnovia.windowManagement.api.DockMenuItem
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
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
