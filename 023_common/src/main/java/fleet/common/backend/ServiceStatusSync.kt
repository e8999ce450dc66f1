/*
 * Runs ProjectRootServiceSync for a status entity through tryWithCondition, guarded by
 * ServiceStatusCondition (entity exists, status not Ignored).
 */
package fleet.common.backend

import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.kernel.tryWithCondition
import kotlinx.coroutines.CoroutineScope

private class ServiceStatusSync {
  suspend operator fun invoke(
    scope: CoroutineScope,
    statusEntity: SharedProjectRootStatusEntity,
  ) {
    tryWithCondition(ServiceStatusCondition(statusEntity), ProjectRootServiceSync(statusEntity)::invoke)
  }
}
