package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.ApplicationMenu
import elnovia.windowManagement.api.CommandExecutor.Command
import elnovia.windowManagement.api.WindowManager
import java.util.WeakHashMap

/** The entries of the application menu that the system draws itself (the application menu of macOS). */
enum class SystemMenuItem { About, Preferences, Quit }

/** The commands of a window manager for the application's menu bar. */
object ApplicationMenuCommands {
  /** Shows the given menu as the application's menu bar in place of the one shown before; null removes it. */
  val updateApplicationMenu: Command<ApplicationMenu?, Unit, WindowManager> = Command("windowManager.updateApplicationMenu")
}

/** The last menu given to each window manager, and the handler of its system menu entries. */
private val applicationMenus = WeakHashMap<WindowManager, ApplicationMenu?>()
private val systemMenuHandlers = WeakHashMap<WindowManager, (SystemMenuItem) -> Unit>()

/** Shows [menu] as the application's menu bar; managers without a menu bar only keep it (see [applicationMenu]). */
fun WindowManager.updateApplicationMenu(menu: ApplicationMenu?) {
  synchronized(applicationMenus) { applicationMenus[this] = menu }
  execute(ApplicationMenuCommands.updateApplicationMenu, menu)
}

/** The menu last given by [updateApplicationMenu], if any. */
fun WindowManager.applicationMenu(): ApplicationMenu? = synchronized(applicationMenus) { applicationMenus[this] }

/** Sets the handler called when the user chooses an entry of the system's application menu; null removes it. */
fun WindowManager.setSystemMenuHandler(handler: ((SystemMenuItem) -> Unit)?) {
  synchronized(systemMenuHandlers) {
    if (handler == null) systemMenuHandlers.remove(this) else systemMenuHandlers[this] = handler
  }
}

/** Removes [handler] if it is the one set; a handler set since by someone else stays. */
fun WindowManager.removeSystemMenuHandler(handler: (SystemMenuItem) -> Unit) {
  synchronized(systemMenuHandlers) {
    systemMenuHandlers.remove(this, handler)
  }
}

/** Calls the handler of the system's application menu with [item]; false when no handler is set. */
fun WindowManager.performSystemMenuItem(item: SystemMenuItem): Boolean {
  val handler = synchronized(systemMenuHandlers) { systemMenuHandlers[this] } ?: return false
  handler(item)
  return true
}
