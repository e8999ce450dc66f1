package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.SharedEntity

interface DebugConsoleCopyOutputEntity : SharedEntity {
  /**
   * Deleting the referenced run node also deletes this entity.
   */
  @CascadeDeleteBy
  var runNodeEntity: RunNodeEntity

  /** The attribute of [runNodeEntity], under the registrar's ident. */
  companion object : DurableEntityType<DebugConsoleCopyOutputEntity>(DebugConsoleCopyOutputEntity::class, ::DebugConsoleCopyOutputEntityData) {
    val runNodeEntityAttr = requiredRef<RunNodeEntity>("runNodeEntity", RefFlags.CASCADE_DELETE_BY)
  }
}

/** The entity made for [DebugConsoleCopyOutputEntity]'s type: its property reads and writes the type's attribute. */
private data class DebugConsoleCopyOutputEntityData(override val eid: EID) : DebugConsoleCopyOutputEntity {
  override var runNodeEntity: RunNodeEntity by DebugConsoleCopyOutputEntity.runNodeEntityAttr
}
