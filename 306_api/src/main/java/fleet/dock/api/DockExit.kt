package fleet.dock.api

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext

/** Ends the dock: [quit] asks for the exit with a code, [join] waits until it is asked for. */
class DockExit(val name: String) : CoroutineContext.Element {
  private val requested = CompletableDeferred<Int>()
  private val beforeEnd = CopyOnWriteArrayList<suspend () -> Unit>()

  override val key: CoroutineContext.Key<*> get() = DockExit

  /** Asks the dock to end with [exitCode]; the first request wins. */
  fun quit(exitCode: Int) {
    requested.complete(exitCode)
  }

  /** Waits until an exit is asked for and returns its code. */
  suspend fun join(): Int = requested.await()

  val isRequested: Boolean get() = requested.isCompleted

  /** Has [block] run once the exit is asked for, before the dock cancels what still runs in it. */
  fun beforeEnd(block: suspend () -> Unit) {
    beforeEnd += block
  }

  /** Runs the blocks put with [beforeEnd], side by side, until all have ended. */
  suspend fun runBeforeEnd(): Unit = coroutineScope { beforeEnd.forEach { launch { it() } } }

  companion object : CoroutineContext.Key<DockExit>
}
