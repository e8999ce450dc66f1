/*
 * Implements DebugBreakpointAnchorEntity over a database entity id, reading and writing every
 * property through attribute ids held in DebugBreakpointAnchorEntityGeneratedSchema. Each getter
 * fetches its value with RTget and casts it to the property's type, and each setter stores its
 * value with RTset.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainerEntity
import fleet.common.document.SharedAnchor
import fleet.util.UID

class DebugBreakpointAnchorEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DebugBreakpointAnchorEntityGeneratedSchema) : BaseEntity(eid, DebugBreakpointAnchorEntity::class, initialized), DebugBreakpointAnchorEntity {
  /**
   * uid is not declared in DebugBreakpointAnchorEntity's own body, yet it is served from the
   * schema's uidAttr in the same way as the other properties.
   */
  override var uid: UID
    get() {
      return RTget(this, entitySchema.uidAttr) as UID
    }
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }
  override var debugBreakpointEntity: DebugBreakpointEntity
    get() {
      // Because the property type is non-null, this cast throws if the stored value is null or of
      // another type.
      return RTget(this, entitySchema.debugBreakpointEntityAttr) as DebugBreakpointEntity
    }
    set(value) {
      RTset(this, entitySchema.debugBreakpointEntityAttr, value)
    }
  override var document: DocumentEntity
    get() {
      return RTget(this, entitySchema.documentAttr) as DocumentEntity
    }
    set(value) {
      RTset(this, entitySchema.documentAttr, value)
    }
  override var documentRetainer: DocumentRetainerEntity
    get() {
      return RTget(this, entitySchema.documentRetainerAttr) as DocumentRetainerEntity
    }
    set(value) {
      RTset(this, entitySchema.documentRetainerAttr, value)
    }
  override var offsetAnchor: SharedAnchor
    get() {
      return RTget(this, entitySchema.offsetAnchorAttr) as SharedAnchor
    }
    set(value) {
      RTset(this, entitySchema.offsetAnchorAttr, value)
    }
}
