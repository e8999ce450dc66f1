/*
 * Suspends until a root status reports readiness and its service provider resolves a service, then
 * runs the body with the root and that service.
 */
package fleet.common.fs

import fleet.api.isReadyForRequests
import fleet.common.topology.ServiceEntity
import fleet.common.topology.service
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities

internal suspend fun launchOnEachServiceBody(
    statusEntity: SharedProjectRootStatusEntity,
    body: suspend (SharedProjectRootEntity, ServiceEntity<*>) -> Unit,
) {
    // The body never starts before the status is ready for requests.
    waitFor { isReadyForRequests(statusEntity.status) }
    // After readiness, this waits again until the provider yields a non-null service entity.
    val service = waitForNotNull { statusEntity.projectRootService.provider.service<ServiceEntity<*>>() }
    val projectRoot = statusEntity.root
    withEntities(projectRoot, service) {
        body(projectRoot, service)
    }
}
