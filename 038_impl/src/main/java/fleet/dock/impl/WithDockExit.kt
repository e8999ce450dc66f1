package fleet.dock.impl

import fleet.dock.api.DockExit
import java.nio.file.Path
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs [body] with a [DockExit] (also in its coroutine context) until someone calls
 * [DockExit.quit]; then runs what was put with [DockExit.beforeEnd] (the ships end themselves), cancels what [body]
 * started, waiting at most [timeoutMs] for each to end, and returns the exit code asked for.
 */
suspend fun withDockExit(
  name: String,
  timeoutMs: Long = 10_000,
  logsDirectoryPath: Path? = null,
  debugProbes: Any? = null,
  body: suspend CoroutineScope.(DockExit) -> Unit,
): Int = coroutineScope {
  val exit = DockExit(name)
  val done = CountDownLatch(1)
  // the system's request to end the process (TERM: kill, a logout) asks for the exit as Exit does, and the process
  // waits for the dock to end: its ships end themselves first, storing what they keep (a frontend its layout)
  Runtime.getRuntime().addShutdownHook(thread(start = false, name = name) { exit.quit(0); done.await() })
  // not a child of this scope, so that the dock still ends after the timeout when something it started does not
  val job = async(exit + Job()) { body(exit) }
  coroutineContext.job.invokeOnCompletion { job.cancel(); done.countDown() }
  // a body that ends without an exit asked for (another dock took its request) ends the dock with code 0
  val exitCode = select { job.onAwait { if (exit.isRequested) exit.join() else 0 }; async { exit.join() }.onAwait { it } }
  withTimeoutOrNull(timeoutMs) { exit.runBeforeEnd() }
  coroutineContext.cancelChildren()
  val ended = withTimeoutOrNull(timeoutMs) { job.cancelAndJoin() } != null
  if (!ended) {
    System.err.println("$name: still running after ${timeoutMs} ms${logsDirectoryPath?.let { ", see logs in $it" } ?: ""}")
  }
  exitCode
}
