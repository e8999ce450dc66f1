package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerRegistration
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.EventType
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.api.windowManagerThreadLocal
import java.awt.Desktop
import java.awt.GraphicsEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/** Events of the application as a whole, sent by the desktop. */
interface ApplicationEvent {
  /** The user asked to quit the program (from the dock, the menu bar, the session ending, ...). */
  interface Quit : ApplicationEvent {
    companion object : EventType<Quit>("application.quit")
  }

  /** The desktop asks the program to open files (double click, drop on the dock icon, ...). */
  interface OpenFilesRequest : ApplicationEvent {
    companion object : EventType<OpenFilesRequest>("application.openFiles")
  }

  /** The desktop asks the program to open URLs of its own scheme. */
  interface OpenUrlsRequest : ApplicationEvent {
    companion object : EventType<OpenUrlsRequest>("application.openUrls")
  }

  companion object {
    fun quit(): Event<Quit> = Event(Quit)
    fun openFilesRequest(files: List<String>): Event<OpenFilesRequest> = Event(OpenFilesRequest, mapOf("files" to files))
    fun openUrlsRequest(urls: List<String>): Event<OpenUrlsRequest> = Event(OpenUrlsRequest, mapOf("urls" to urls))
  }
}

typealias Quit = ApplicationEvent.Quit
typealias OpenFilesRequest = ApplicationEvent.OpenFilesRequest
typealias OpenUrlsRequest = ApplicationEvent.OpenUrlsRequest

/** The paths of the files to open. */
@Suppress("UNCHECKED_CAST")
val Event<OpenFilesRequest>.files: List<String> get() = data["files"] as List<String>

/** The URLs to open, as text. */
@Suppress("UNCHECKED_CAST")
val Event<OpenUrlsRequest>.urls: List<String> get() = data["urls"] as List<String>

/** Handlers of events, tried in the order they were registered until one handles the event. */
class EventHandlerRegistryImpl {
  private val handlers = CopyOnWriteArrayList<(Event<*>) -> EventHandlerResult>()

  fun registerHandler(handler: (Event<*>) -> EventHandlerResult): EventHandlerRegistration {
    handlers.add(handler)
    return EventHandlerRegistration { handlers.remove(handler) }
  }

  fun runHandlers(event: Event<*>): EventHandlerResult {
    for (handler in handlers) {
      if (handler(event) == EventHandlerResult.Handled) return EventHandlerResult.Handled
    }
    return EventHandlerResult.Unhandled
  }
}

/** What the program does once it has a window manager: run the event loop, or leave without one. */
interface EventLoopContinuation {
  /**
   * Runs body with windowManager as the window manager of its coroutines and of this thread, while the
   * desktop's application events go to eventHandler; returns when body does.
   */
  suspend fun runEventLoop(
    windowManager: WindowManager,
    eventHandler: (Event<*>) -> EventHandlerResult,
    body: suspend CoroutineScope.() -> Unit,
  )

  /** Ends the program's event loop without running one (e.g. another instance took over). */
  suspend fun exitGracefully()
}

/**
 * Runs body in context with the continuation that starts the event loop. On the JVM the loop of the windows
 * is AWT's event thread, which runs on its own; the continuation wires the desktop's quit and open requests
 * to the event handler.
 */
suspend fun <T> eventLoop(context: CoroutineContext, body: suspend CoroutineScope.(EventLoopContinuation) -> T): T =
  withContext(context) {
    val exited = CompletableDeferred<Unit>()
    val continuation = object : EventLoopContinuation {
      override suspend fun runEventLoop(
        windowManager: WindowManager,
        eventHandler: (Event<*>) -> EventHandlerResult,
        body: suspend CoroutineScope.() -> Unit,
      ) {
        val previous = windowManagerThreadLocal.get()
        windowManagerThreadLocal.set(windowManager)
        val desktopHandlers = installDesktopHandlers(eventHandler)
        try {
          withContext(WindowManagerElement(windowManager)) { coroutineScope { body() } }
        } finally {
          desktopHandlers?.invoke()
          windowManagerThreadLocal.set(previous)
          exited.complete(Unit)
        }
      }

      override suspend fun exitGracefully() {
        exited.complete(Unit)
      }
    }
    body(continuation)
  }

/** Sends the desktop's quit, open-files and open-URI requests to handler; returns what removes them, null without a desktop. */
private fun installDesktopHandlers(handler: (Event<*>) -> EventHandlerResult): (() -> Unit)? {
  if (GraphicsEnvironment.isHeadless() || !Desktop.isDesktopSupported()) return null
  val desktop = Desktop.getDesktop()
  val removers = ArrayList<() -> Unit>()
  runCatching {
    if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
      desktop.setQuitHandler { _, response ->
        if (handler(ApplicationEvent.quit()) == EventHandlerResult.Handled) response.cancelQuit() else response.performQuit()
      }
      removers.add { desktop.setQuitHandler(null) }
    }
    if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE)) {
      desktop.setOpenFileHandler { e -> handler(ApplicationEvent.openFilesRequest(e.files.map { it.path })) }
      removers.add { desktop.setOpenFileHandler(null) }
    }
    if (desktop.isSupported(Desktop.Action.APP_OPEN_URI)) {
      desktop.setOpenURIHandler { e -> handler(ApplicationEvent.openUrlsRequest(listOf(e.uri.toString()))) }
      removers.add { desktop.setOpenURIHandler(null) }
    }
  }
  return { removers.forEach { runCatching { it() } } }
}

/** The window manager of this coroutine context, or that of the thread. */
fun CoroutineContext.getWindowManager(): WindowManager = windowManager

/** Events of a window manager's own loop. */
interface EventLoopEvent {
  /** The loop started and handles events from now on. */
  interface EventLoopStarted : EventLoopEvent {
    companion object : EventType<EventLoopStarted>("eventLoop.started")
  }

  /** The loop handled every queued event. */
  interface EventsCleared : EventLoopEvent {
    companion object : EventType<EventsCleared>("eventLoop.eventsCleared")
  }

  /** An action the program asked the loop to run on its thread. */
  interface UserEvent : EventLoopEvent {
    companion object : EventType<UserEvent>("eventLoop.userEvent")
  }
}

typealias EventLoopStarted = EventLoopEvent.EventLoopStarted
typealias EventsCleared = EventLoopEvent.EventsCleared
typealias UserEvent = EventLoopEvent.UserEvent

fun eventLoopStarted(): Event<EventLoopStarted> = Event(EventLoopStarted)

fun eventsCleared(): Event<EventsCleared> = Event(EventsCleared)

fun userEvent(windowId: Long, action: () -> Unit): Event<UserEvent> = Event(UserEvent, mapOf("windowId" to windowId, "action" to action))

/** The action of a user event. */
@Suppress("UNCHECKED_CAST")
val Event<UserEvent>.action: () -> Unit get() = data["action"] as () -> Unit

fun openFilesRequest(files: List<String>): Event<OpenFilesRequest> = ApplicationEvent.openFilesRequest(files)

fun openUrlsRequest(urls: List<String>): Event<OpenUrlsRequest> = ApplicationEvent.openUrlsRequest(urls)
