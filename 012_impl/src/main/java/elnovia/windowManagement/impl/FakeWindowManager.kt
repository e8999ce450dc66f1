package elnovia.windowManagement.impl

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.WindowManager
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.runBlocking
import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.isOfType
import elnovia.windowManagement.api.windowManagerThreadLocal
import elnovia.windowManagement.extensions.UserEvent
import elnovia.windowManagement.extensions.WindowManagerCommands
import elnovia.windowManagement.extensions.action
import elnovia.windowManagement.extensions.userEvent

/**
 * The window manager of headless runs (tests, servers): it has no windows and no screens; events are queued
 * and given to the handler of the running event loop, one at a time.
 */
object FakeWindowManager : WindowManager {
  val eventHandlerReference: AtomicReference<((Event<*>) -> EventHandlerResult)?> = AtomicReference(null)

  /** The thread running the event loop, while one runs. */
  val currentDispatchThread: AtomicReference<Thread?> = AtomicReference(null)

  /** The queue of the running loop: each event with what waits for its result. */
  @Volatile
  var events: Channel<Pair<Event<*>, CompletableDeferred<EventHandlerResult?>?>>? = null

  /** Nothing to load: no native code is used without windows. */
  fun init(skikoLibraryDirectory: String) {}

  /** Gives event to the loop's handler; unhandled when no loop runs. */
  fun emitEvent(event: Event<*>): EventHandlerResult =
    eventHandlerReference.get()?.invoke(event) ?: EventHandlerResult.Unhandled

  private fun onLoopThread(): Boolean = currentDispatchThread.get() == Thread.currentThread()

  /** Queues event for the running loop; fails when no loop runs, and the result fails when the loop has ended. */
  fun dispatch(event: Event<*>): Deferred<EventHandlerResult?> {
    val queue = checkNotNull(events) { "Could not dispatch event: Event loop has not been started" }
    val result = CompletableDeferred<EventHandlerResult?>()
    queue.trySend(event to result).onFailure { result.completeExceptionally(it ?: IllegalStateException("Could not dispatch event")) }
    return result
  }

  /** Runs the loop on this thread: each queued event goes to handler, until the queue is closed. */
  fun runEventLoop(handler: (Event<*>) -> EventHandlerResult) {
    check(eventHandlerReference.compareAndSet(null, handler)) { "Cannot have more than one event loop running at the same time" }
    currentDispatchThread.set(Thread.currentThread())
    val queue = Channel<Pair<Event<*>, CompletableDeferred<EventHandlerResult?>?>>(Channel.UNLIMITED)
    events = queue
    try {
      runBlocking {
        windowManagerThreadLocal.set(this@FakeWindowManager)
        for ((event, deferred) in queue) {
          val action = if (event.isOfType(UserEvent)) (event as Event<UserEvent>).action else null
          if (action != null) action() else deferred?.complete(emitEvent(event))
        }
      }
    } finally {
      windowManagerThreadLocal.remove()
      events = null
      currentDispatchThread.set(null)
      eventHandlerReference.set(null)
    }
  }

  /** Ends the running loop once the events queued so far are handled. */
  fun stop() {
    events?.close()
  }

  @Suppress("UNCHECKED_CAST")
  override fun <ParameterType, ReturnType> execute(
    command: CommandExecutor.Command<ParameterType, ReturnType, in WindowManager>,
    argument: ParameterType,
  ): Result<ReturnType> = runCatching {
    when (command) {
      WindowManagerCommands.isDispatchThread -> onLoopThread()
      WindowManagerCommands.invokeLater -> {
        val queue = checkNotNull(events) { "Could not schedule invocation: Event loop has not been started" }
        queue.trySend(userEvent(0L, argument as () -> Unit) to null)
        Unit
      }
      WindowManagerCommands.dispatchEvent -> dispatch(argument as Event<*>)
      WindowManagerCommands.runEventLoop -> runEventLoop(argument as (Event<*>) -> EventHandlerResult)
      WindowManagerCommands.beep -> Unit
      else -> throw UnsupportedOperationException("Command ${command.name} is not supported")
    } as ReturnType
  }

  override fun toString(): String = "FakeWindowManager"
}
