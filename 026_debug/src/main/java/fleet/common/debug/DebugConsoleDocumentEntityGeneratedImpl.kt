/*
 * Gives DebugConsoleDocumentEntity a concrete entity whose debugSessionEntity, uid and documentId
 * properties read and write database attributes by the ids its schema object holds. Each getter
 * casts the stored value to the property's type, so an absent or mistyped value fails at the cast.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

class DebugConsoleDocumentEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DebugConsoleDocumentEntityGeneratedSchema) : BaseEntity(eid, DebugConsoleDocumentEntity::class, initialized), 
  DebugConsoleDocumentEntity {
  override var debugSessionEntity: DebugSessionEntity
  get() = RTget(this, entitySchema.debugSessionEntityAttr) as DebugSessionEntity
  set(value) {
    RTset(this, entitySchema.debugSessionEntityAttr, value)
  }
  /**
   * Its attribute id is the one the registrar finds for DurableEntity::uid.
   */
  override var uid: UID
  get() = RTget(this, entitySchema.uidAttr) as UID
  set(value) {
    RTset(this, entitySchema.uidAttr, value)
  }
  override var documentId: UID
  get() = RTget(this, entitySchema.documentIdAttr) as UID
  set(value) {
    RTset(this, entitySchema.documentIdAttr, value)
  }
}
