package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.WindowManager
import java.util.WeakHashMap

/** The quit handlers of each window manager, by the id they were put with, in the order they were put. */
private val quitHandlers = WeakHashMap<WindowManager, LinkedHashMap<String, () -> QuitHandlerResult>>()

/** Puts [handler] under [id], replacing the one put before with that id; it is asked when the application is to quit. */
fun WindowManager.putQuitHandler(id: String, handler: () -> QuitHandlerResult) {
  synchronized(quitHandlers) {
    quitHandlers.getOrPut(this) { LinkedHashMap() }[id] = handler
  }
}

/** Removes the quit handler put under [id], if any. */
fun WindowManager.removeQuitHandler(id: String) {
  synchronized(quitHandlers) {
    val handlers = quitHandlers[this] ?: return
    handlers.remove(id)
    if (handlers.isEmpty()) quitHandlers.remove(this)
  }
}

/** The quit handlers put on this window manager, by id, in the order they were put. */
fun WindowManager.quitHandlersById(): Map<String, () -> QuitHandlerResult> =
  synchronized(quitHandlers) { quitHandlers[this]?.let { LinkedHashMap(it) } } ?: emptyMap()

/**
 * Asks the quit handlers of this window manager in the order they were put, stopping at the first that cancels:
 * the application may quit only when every handler performs the quit (or there is none).
 */
fun WindowManager.quitHandlerResult(): QuitHandlerResult {
  val handlers = synchronized(quitHandlers) { quitHandlers[this]?.values?.toList() } ?: return QuitHandlerResult.PERFORM_QUIT
  return if (handlers.all { it() == QuitHandlerResult.PERFORM_QUIT }) QuitHandlerResult.PERFORM_QUIT else QuitHandlerResult.CANCEL_QUIT
}
