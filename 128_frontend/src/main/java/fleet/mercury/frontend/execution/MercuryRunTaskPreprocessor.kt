/*
 * Asks a single MercuryRunApi service whether the current user and host may start a
 * parallel-capable run task. A missing service, api or project root lets the task pass unchanged;
 * only a refusal from the service yields null.
 */
package fleet.mercury.frontend.execution

import fleet.common.fs.lookupProjectRoot
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.debug
import fleet.common.topology.all
import fleet.dock.api.DockIdentity
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.RunTaskFrontendPreprocessor
import fleet.frontend.run.api.singleSharedProjectRoot
import fleet.mercury.protocol.MercuryRunApi
import fleet.mercury.protocol.RequestorId
import fleet.plugins.runDestination.protocol.destinations
import fleet.protocol.run.RunTask
import kotlin.coroutines.coroutineContext

object MercuryRunTaskPreprocessor : RunTaskFrontendPreprocessor {
  override suspend fun preprocess(
    runConfigEntity: RunConfigEntity,
    runTask: RunTask,
    debug: Boolean,
    origin: RunOrigin,
  ): RunTask? {
    // Restarts skip the check and keep the task as is.
    if (origin == RunOrigin.RESTART || origin == RunOrigin.RESTART_TEST) return runTask
    if (!runTask.allowParallelRun) return runTask

    // Requires a DockIdentity in the coroutine context; without one the !! throws.
    val dockIdentity = coroutineContext[DockIdentity]!!
    val requestor = RequestorId(dockIdentity.userId, dockIdentity.hostId)

    // No service passes the task through; two or more services throw.
    val service = all(MercuryRunApi).singleOrNullOrThrow() ?: return runTask
    val runService = service.api ?: return runTask
    val projectRootRef = runConfigEntity.singleSharedProjectRoot() ?: return runTask
    val root = lookupProjectRoot(projectRootRef.fileAddress, "intellij") ?: return runTask

    val destinations = runTask.destinations.map { it.id }.toSet()
    val allowed = runService.isTargetAllowedToRunTask(
      requestor, root.id, runTask, destinations, debug = runTask.debug)
    // Suspends until the service answers; false turns the task into null.
    if (!allowed.await()) return null

    return runTask
  }

  // Returns null for an empty collection and fails if there is more than one element.
  private fun <T> Iterable<T>.singleOrNullOrThrow(): T? {
    var single: T? = null
    // Tracks presence separately, since a null element would leave single null even after it was
    // found.
    var found = false
    for (element in this) {
      if (found) {
        throw IllegalArgumentException("Collection contains more than one matching element: $single, $element")
      }
      single = element
      found = true
    }
    return single
  }
}
