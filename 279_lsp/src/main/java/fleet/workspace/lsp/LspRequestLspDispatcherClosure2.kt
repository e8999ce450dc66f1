/*
 * Builds a coroutine dispatcher over a new thread pool on every invoke, so each caller gets its
 * own executor and its own thread counter. Threads come from the default factory and are then
 * renamed and marked daemon.
 */
package fleet.workspace.lsp

import fleet.util.AtomicRef
import fleet.util.incrementAndGet
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

// Separate thread pool of daemon "lsp-dispatcher-N" threads used as the LSP client's dispatcher
internal object LspRequestLspDispatcherClosure2 : () -> ExecutorCoroutineDispatcher {

  override fun invoke(): ExecutorCoroutineDispatcher {
    // Keeps one core thread; extra threads idle longer than 5000 ms are released, and pending
    // tasks wait in an unbounded FIFO queue.
    return ThreadPoolExecutor(1,
                              4,
                              5000L,
                              TimeUnit.MILLISECONDS,
                              LinkedBlockingQueue(),
                              object : ThreadFactory {
                                // The counter belongs to this factory, so numbering restarts for
                                // each pool, and incrementAndGet makes the first thread
                                // "lsp-dispatcher-1".
                                private val num = AtomicRef(0)
                                override fun newThread(runnable: Runnable): Thread {
                                  val thread = Executors.defaultThreadFactory()
                                    .newThread(runnable)
                                  thread.name = "lsp-dispatcher-${num.incrementAndGet()}"
                                  // Daemon threads do not keep the JVM from exiting.
                                  thread.isDaemon = true
                                  return thread
                                }
                              }).asCoroutineDispatcher()
  }
}
