/*
 * The coroutine scope a supervisor runs in, with calls to report failure and status.
 */
package fleet.supervisor.api

import kotlinx.coroutines.CoroutineScope

interface SuperviseHostScope : CoroutineScope {
  suspend fun fail(reason: String, description: String? = null)

  suspend fun reportStatus(status: HostConnectionStatus)
}
