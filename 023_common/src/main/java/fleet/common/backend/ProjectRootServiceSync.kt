/*
 * Sequences library syncing for one project root: the readiness check, then the service lookup,
 * then the durable subscription inside withEntities over the root and service.
 */
package fleet.common.backend

import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope

internal class ProjectRootServiceSync(
  private val statusEntity: SharedProjectRootStatusEntity,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    // The service lookup runs only after this readiness wait returns.
    waitFor(ReadyForRequestsCondition(statusEntity))
    val service = waitForNotNull(ExternalLibrariesServiceLookup(statusEntity))
    val projectRoot = statusEntity.root
    withEntities(projectRoot, service) { DurableLibrariesUpdates(projectRoot, service)() }
  }
}
