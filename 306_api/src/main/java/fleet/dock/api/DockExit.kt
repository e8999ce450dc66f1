package fleet.dock.api

import kotlinx.coroutines.CompletableDeferred
import kotlin.coroutines.CoroutineContext

/** Ends the dock: [quit] asks for the exit with a code, [join] waits until it is asked for. */
class DockExit(val name: String) : CoroutineContext.Element {
  private val requested = CompletableDeferred<Int>()

  override val key: CoroutineContext.Key<*> get() = DockExit

  /** Asks the dock to end with [exitCode]; the first request wins. */
  fun quit(exitCode: Int) {
    requested.complete(exitCode)
  }

  /** Waits until an exit is asked for and returns its code. */
  suspend fun join(): Int = requested.await()

  val isRequested: Boolean get() = requested.isCompleted

  companion object : CoroutineContext.Key<DockExit>
}
