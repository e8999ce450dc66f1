package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.api.windowManagerThreadLocal
import elnovia.windowManagement.impl.skiko.programExistsInPATH
import fleet.util.logging.KLoggers
import java.awt.Desktop
import java.net.URI
import kotlin.coroutines.CoroutineContext

/** The window manager of the desktop the program runs on. */
object DesktopWindowManager : WindowManager

/** Carries the window manager of the coroutines it is part of. */
class WindowManagerElement(val windowManager: WindowManager) : CoroutineContext.Element {
  override val key: CoroutineContext.Key<*> get() = Key

  companion object Key : CoroutineContext.Key<WindowManagerElement>
}

/** The window manager of this thread, or the desktop's. */
fun windowManager(): WindowManager = windowManagerThreadLocal.get() ?: DesktopWindowManager

/** The window manager of this coroutine context, or that of the thread. */
val CoroutineContext.windowManager: WindowManager
  get() = this[WindowManagerElement]?.windowManager ?: windowManager()

private val log by lazy { KLoggers.logger(DesktopWindowManager::class) }

/**
 * Opens url in the desktop's browser: through AWT when it can browse, else with the system opener; with no opener on
 * this machine it says so in the log, as the file manager does for a file (FileManagerImpl.openFile).
 */
fun WindowManager.openUrl(url: String) {
  val desktop = if (Desktop.isDesktopSupported()) Desktop.getDesktop() else null
  if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
    desktop.browse(URI(url))
  } else {
    val os = System.getProperty("os.name").lowercase()
    val command = when {
      os.contains("mac") -> listOf("open", url)
      os.contains("win") -> listOf("rundll32", "url.dll,FileProtocolHandler", url)
      else -> listOf("xdg-open", url)
    }
    if (programExistsInPATH(command.first())) ProcessBuilder(command).inheritIO().start()
    else log.error { "Don't know how to open $url" }
  }
}

@JvmName("openUrlWith")
fun openUrl(windowManager: WindowManager, url: String) = windowManager.openUrl(url)
