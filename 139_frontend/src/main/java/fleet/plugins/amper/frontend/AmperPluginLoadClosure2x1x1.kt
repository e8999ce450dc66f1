/*
 * A predicate over one captured project-root status entity that holds only while the entity exists
 * and its status is not Ignored.
 */
package fleet.plugins.amper.frontend

import com.jetbrains.rhizomedb.exists
import fleet.api.ProjectRootStatus
import fleet.common.fs.SharedProjectRootStatusEntity

internal class AmperPluginLoadClosure2x1x1(
  private val statusEntity: SharedProjectRootStatusEntity,
) : () -> Boolean {
  override fun invoke(): Boolean {
    return statusEntity.exists()
           && statusEntity.status != ProjectRootStatus.Ignored
  }
}
