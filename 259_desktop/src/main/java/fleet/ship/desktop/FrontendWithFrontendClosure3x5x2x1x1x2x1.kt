package fleet.ship.desktop

import fleet.common.topology.mirrorServices
import fleet.ship.LocalFsd
import kotlinx.coroutines.CoroutineScope

/**
 * Mirrors the services of the local RPC engine's service proxy.
 */
internal class FrontendWithFrontendClosure3x5x2x1x1x2x1(private val localFsd: LocalFsd) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The ignored scope parameter is not used; mirroring runs in the caller's coroutine, with
    // false passed as the second mirrorServices argument.
    mirrorServices(localFsd.localRpcEngine.serviceProxy, false, FrontendWithFrontendClosure3x5x2x1x1x2x1x1(localFsd))
  }
}
