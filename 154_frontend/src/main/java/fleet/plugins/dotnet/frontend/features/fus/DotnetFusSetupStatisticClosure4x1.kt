/*
 * Logs a services container's backend lifecycle in order: a start event with the total container
 * count, a connected event after the first wait, and a ready event with elapsed milliseconds after
 * a project API, its status and a status check are each awaited in turn.
 */
package fleet.plugins.dotnet.frontend.features.fus

import fleet.common.log
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.plugins.dotnet.common.entities.DotnetBackendServicesContainer
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlin.time.TimeSource

// Logs backend start, connection and readiness (with elapsed time) for a services container
internal class DotnetFusSetupStatisticClosure4x1 : suspend (CoroutineScope, DotnetBackendServicesContainer) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, servicesContainer: DotnetBackendServicesContainer) {
    durable {
      // The monotonic mark is taken before any wait, so the ready duration covers all of them; for
      // example, 2.4 s of waiting logs 2400.
      val startTimeMark = TimeSource.Monotonic.markNow()

      log(DOTNET_BACKEND_START_EVENT, servicesContainer.statisticId, DotnetBackendServicesContainer.all().size)
      waitFor(DotnetFusSetupStatisticClosure4x1x1x1(servicesContainer))

      log(DOTNET_BACKEND_CONNECTED_EVENT, servicesContainer.statisticId)

      val api = waitForNotNull(DotnetFusSetupStatisticProjectApiClosure4x1x1x1(servicesContainer))
      val status = waitForNotNull(DotnetFusSetupStatisticStatusClosure4x1x1x1(api, servicesContainer))
      waitFor(DotnetFusSetupStatisticClosure4x1x1x2(status))

      log(DOTNET_BACKEND_READY_EVENT, servicesContainer.statisticId, startTimeMark.elapsedNow().inWholeMilliseconds)
    }
  }
}
