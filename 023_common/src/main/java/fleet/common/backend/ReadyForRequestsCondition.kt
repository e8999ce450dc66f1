/*
 * Condition object that re-reads a project root's status on every call and reports readiness for
 * requests.
 */
package fleet.common.backend

import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootStatusEntity

internal class ReadyForRequestsCondition(
  private val statusEntity: SharedProjectRootStatusEntity,
) : () -> Boolean {
  override fun invoke(): Boolean {
    return isReadyForRequests(statusEntity.status)
  }
}
