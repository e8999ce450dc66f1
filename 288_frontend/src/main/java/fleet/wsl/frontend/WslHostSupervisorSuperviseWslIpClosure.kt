/*
 * Resolves the IP address of a WSL distribution from a host id and WSL version that are both fixed
 * when the closure is built.
 */
package fleet.wsl.frontend

import fleet.common.SimpleProgressProvider
import kotlinx.coroutines.CoroutineScope

internal class WslHostSupervisorSuperviseWslIpClosure(private val hostId: WslId,
                                                      private val wslVersion: Int) : suspend (CoroutineScope, SimpleProgressProvider) -> String {
  /**
   * The scope and progress arguments are ignored.
   */
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider): String {
    return readWslIp(hostId, wslVersion)
  }
}
