/*
 * Stateless function object that, given a change scope, creates a new edit log entity.
 */
package fleet.common.document

import andel.EditLog

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder

internal object DocumentApiImplCreateEmptyEditLogClosure : (ChangeScope) -> EditLogEntity {
  override fun invoke(scope: ChangeScope): EditLogEntity {
    return scope.new(EditLogEntity, ::initEditLog)
  }

  private fun initEditLog(target: EntityBuilder.Target) {
    // The new entity starts with an empty edit log.
    target.set(EditLogEntity.editLogAttr, EditLog.empty())
  }

}
