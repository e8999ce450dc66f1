/*
 * Deletes one progress output entity, packaged as a function that runs inside a database change
 * scope.
 */
package fleet.workspace.run.api.download

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.output.ProgressOutputEntity

class DeleteProgressOutput(private val progressOutputEntity: ProgressOutputEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.delete(progressOutputEntity)
  }
}
