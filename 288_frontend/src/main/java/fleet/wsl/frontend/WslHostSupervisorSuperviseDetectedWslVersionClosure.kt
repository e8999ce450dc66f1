package fleet.wsl.frontend

import kotlinx.coroutines.CoroutineScope

/**
 * Captures only the host id; the distribution list is read afresh on each call.
 */
internal class WslHostSupervisorSuperviseDetectedWslVersionClosure(private val hostId: WslId) : suspend (CoroutineScope) -> Int? {
  // Version of the first listed distribution matching the host, or null if none matches
  override suspend fun invoke(scope: CoroutineScope): Int? {
    return getWslDistributionList().firstOrNull { it.wslId == hostId }?.version
  }
}
