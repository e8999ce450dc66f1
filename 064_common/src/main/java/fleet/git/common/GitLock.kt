/*
 * Runs a block while holding a named lock from the single GitLockApi provider, waiting until a
 * provider is available. A child coroutine sends a heartbeat every second over a channel whose
 * receiving end is passed to lock. The block runs only after lock returns.
 */
package fleet.git.common

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.common.topology.all
import fleet.git.protocol.GitLockApi
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.util.async.use
import fleet.util.channels.channels
import fleet.util.singleOrNullOrThrow
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import fleet.util.channels.use
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal object GitLock {
  val logger: KLogger = KLoggers.logger(GitLock::class)
}

suspend fun <T> withLock(id: String, block: suspend CoroutineScope.() -> T): T {
  val lockApi = waitForNotNull {
    all(GitLockApi).singleOrNullOrThrow()
  }
  return withEntities(lockApi.provider) {
    coroutineScope {
      val (heartbeatsSend, heartbeatsRecv) = channels<Unit>()
      // The heartbeat sender is launched before lock is called, so heartbeats are already flowing
      // when the lock side starts receiving.
      val senderThread = launch {
        GitLock.logger.trace { "Start heartbeat sender for lock $id" }
        heartbeatsSend.use {
          while (isActive) {
            GitLock.logger.trace { "Sending heartbeat for lock $id" }
            heartbeatsSend.send(Unit)
            // One heartbeat per second, until this coroutine is no longer active.
            delay(1.seconds)
          }
        }
        GitLock.logger.trace { "Finished heartbeat sender for lock $id" }
      }
      senderThread.use {
        GitLock.logger.trace { "Acquire lock $id" }
        with(lockApi.api) {
          lock(id, heartbeatsRecv)
          GitLock.logger.trace { "Lock $id acquired, executing code block" }
          // The nested scope makes the block wait for every coroutine it launches before the lock
          // section is left.
          coroutineScope {
            block()
          }
        }
      }
    }
  }
}
