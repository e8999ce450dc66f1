/*
 * Implements BoundDebugWatchEntity over an entity id by reading and writing each property through
 * the attribute ids held in a BoundDebugWatchEntityGeneratedSchema. Every getter calls RTget and
 * every setter calls RTset with the matching attribute id. Instances are built by the schema's
 * create method, which passes itself as entitySchema.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class BoundDebugWatchEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: BoundDebugWatchEntityGeneratedSchema) : BaseEntity(eid, BoundDebugWatchEntity::class, initialized), BoundDebugWatchEntity {
  /**
   * uid comes from DurableEntity, yet its attribute id is still looked up in this type's schema
   * like the type's own properties.
   */
  override var uid: fleet.util.UID
    get():     fleet.util.UID    = `RTget`(entitySchema.uidAttr)

    set(value)  {
      `RTset`(entitySchema.uidAttr, value)
    }

  /**
   * childrenSyncState is declared by DebugEntity but is stored through the id kept in this schema.
   */
  override var childrenSyncState: fleet.common.debug.ChildrenSyncState
    get():     fleet.common.debug.ChildrenSyncState    = `RTget`(entitySchema.childrenSyncStateAttr)

    set(value)  {
      `RTset`(entitySchema.childrenSyncStateAttr, value)
    }

  override var debugWatchEntity: fleet.common.debug.DebugWatchEntity
    get():     fleet.common.debug.DebugWatchEntity    = `RTget`(entitySchema.debugWatchEntityAttr)

    set(value)  {
      `RTset`(entitySchema.debugWatchEntityAttr, value)
    }

  override var document: fleet.common.document.DocumentEntity?
    get():     fleet.common.document.DocumentEntity? = `RTget`(entitySchema.documentAttr)

    set(value)  {
      `RTset`(entitySchema.documentAttr, value)
    }

  override var frame: fleet.common.debug.DebugStackFrameEntity
    get():     fleet.common.debug.DebugStackFrameEntity    = `RTget`(entitySchema.frameAttr)

    set(value)  {
      `RTset`(entitySchema.frameAttr, value)
    }

  override var variable: fleet.common.debug.DebugVariableEntity?
    get():     fleet.common.debug.DebugVariableEntity? = `RTget`(entitySchema.variableAttr)

    set(value)  {
      `RTset`(entitySchema.variableAttr, value)
    }

}
