/*
 * Wraps deletion of one run node entity as a function that a change scope invokes.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunNodeEntity

internal class NodeAttachLauncherLaunchClosure2x2x1(private val entity: RunNodeEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.delete(entity)
  }
}
