package fleet.ssh.frontend

import fleet.supervisor.api.HostConnectionStatus
import fleet.util.UID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking

class HostConnectionScope(
  override val coroutineContext: CoroutineContext,
  val hostId: UID,
  val statusFlow: MutableStateFlow<HostConnectionStatus>,
) : CoroutineScope {
  override fun toString(): String = "HostConnectionScope(coroutineContext=$coroutineContext)"

  /**
   * Runs [block] in this scope and blocks the calling thread until its result is available.
   */
  fun <T> blockingAsync(block: suspend CoroutineScope.() -> T): T = runBlocking {
    // The async runs in this scope's context, not runBlocking's, so cancelling this scope cancels
    // block; runBlocking only blocks until the result or exception arrives.
    this@HostConnectionScope.async { block() }.await()
  }
}
