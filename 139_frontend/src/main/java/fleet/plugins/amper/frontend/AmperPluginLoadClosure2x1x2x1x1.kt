/*
 * A predicate over one captured project-root status entity that reports whether its status is
 * ready for requests.
 */
package fleet.plugins.amper.frontend

import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootStatusEntity

internal class AmperPluginLoadClosure2x1x2x1x1(
  private val statusEntity: SharedProjectRootStatusEntity,
) : () -> Boolean {
  override fun invoke(): Boolean {
    // The status is read on each call, so the result follows the entity's current state.
    return statusEntity.status.isReadyForRequests()
  }
}
