/*
 * Condition that holds while the status entity still exists and its status is not Ignored.
 */
package fleet.common.backend

import com.jetbrains.rhizomedb.exists
import fleet.api.ProjectRootStatus
import fleet.common.fs.SharedProjectRootStatusEntity

internal class ServiceStatusCondition(
  private val statusEntity: SharedProjectRootStatusEntity,
) : () -> Boolean {
  override fun invoke(): Boolean {
    // exists() is checked first, so status is read only for a present entity.
    return statusEntity.exists() && statusEntity.status != ProjectRootStatus.Ignored
  }
}
