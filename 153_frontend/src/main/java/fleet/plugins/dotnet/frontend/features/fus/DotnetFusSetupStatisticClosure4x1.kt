package fleet.plugins.dotnet.frontend.features.fus

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.lookup
import fleet.api.isReadyForRequests
import fleet.common.ProjectRootsHookService
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.log
import fleet.common.topology.provider
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.plugins.dotnet.common.entities.DotnetBackendServicesContainer
import kotlinx.coroutines.CoroutineScope
import kotlin.time.TimeSource

/**
 * Logs the backend lifecycle for one container: start, first service connected, then ready with
 * the elapsed wait in milliseconds.
 */
internal class DotnetFusSetupStatisticClosure4x1 : suspend (CoroutineScope, DotnetBackendServicesContainer) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, servicesContainer: DotnetBackendServicesContainer) {
    val startWaitMark = TimeSource.Monotonic.markNow()

    // The monotonic mark is taken before any waiting, so the ready event's duration covers connect
    // and project status waits too.
    log(DOTNET_BACKEND_START_EVENT, servicesContainer.statisticId, DotnetBackendServicesContainer.all().size) // send how many containers exist at the moment

    waitFor { servicesContainer.services.any() }

    log(DOTNET_BACKEND_CONNECTED_EVENT, servicesContainer.statisticId)

    val projectApi: ProjectRootsHookService = waitForNotNull {
      servicesContainer.services
        .flatMap { service -> lookup(ProjectRootsHookService::legacyProvider, service) }
        .firstOrNull()
    }

    // Waits until exactly one status entity for this container's root appears; two matches throw
    // instead of retrying, and zero matches keep waiting.
    val sharedProjectStatus = waitForNotNull {
      // single status entity for the container root; more than one match is an error
      var single: SharedProjectRootStatusEntity? = null
      var found = false
      for (status in entities(SharedProjectRootStatusEntity.providerAttr, projectApi.provider)) {
        if (status.root == servicesContainer.root) {
          if (found) {
            throw IllegalArgumentException("Collection contains more than one matching element: $single, $status")
          }
          single = status
          found = true
        }
      }
      single
    }

    // Ready is logged only after the status accepts requests; if it never does, this suspends
    // indefinitely.
    waitFor { sharedProjectStatus.status.isReadyForRequests }
    log(DOTNET_BACKEND_READY_EVENT, servicesContainer.statisticId, startWaitMark.elapsedNow().inWholeMilliseconds)
  }
}
