/*
 * Creates a new EditLogEntity inside the given change scope and seeds its edit log attribute with
 * an empty EditLog.
 */
package fleet.common.document

import andel.EditLog
import com.jetbrains.rhizomedb.ChangeScope

internal object DocumentApiImplCreateEmptyEditLogClosure : (ChangeScope) -> EditLogEntity {
  override fun invoke(changeScope: ChangeScope): EditLogEntity = changeScope.new(EditLogEntity) {
    it[EditLogEntity.editLogAttr] = EditLog.empty()
  }
}
