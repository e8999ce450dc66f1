/*
 * Backs a DebugVariableUpdateEntity with attribute reads and writes. Each property getter passes
 * this entity and one attribute id from the shared entitySchema to RTget, then casts the result.
 * Each setter passes the same id and the new value to RTset. The ids come from
 * DebugVariableUpdateEntityGeneratedSchema, which creates these objects, so this class keeps no
 * attribute values of its own.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.protocol.debug.DebugVariableAction
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation
import fleet.util.UID

public class DebugVariableUpdateEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: DebugVariableUpdateEntityGeneratedSchema,
) : BaseEntity(eid, DebugVariableUpdateEntity::class, initialized), DebugVariableUpdateEntity {
  /**
   * This is the only nullable property. The cast to DebugVariableAction? lets a missing value
   * through as null, while the non-null casts below throw when the attribute reads as null.
   */
  public override var action: DebugVariableAction?
    get() {
      val result = RTget<Any?>(this, this.entitySchema.actionAttr)
      return result as DebugVariableAction?
    }
    set(value) {
      RTset(this, this.entitySchema.actionAttr, value)
    }

  public override var debugVariableId: DebugVariableId
    get() {
      val result = RTget<Any?>(this, this.entitySchema.debugVariableIdAttr)
      return result as DebugVariableId
    }
    set(value) {
      RTset(this, this.entitySchema.debugVariableIdAttr, value)
    }

  public override var presentation: DebugVariablePresentation
    get() {
      val result = RTget<Any?>(this, this.entitySchema.presentationAttr)
      return result as DebugVariablePresentation
    }
    set(value) {
      RTset(this, this.entitySchema.presentationAttr, value)
    }

  public override var suspension: DebugSuspensionEntity
    get() {
      val result = RTget<Any?>(this, this.entitySchema.suspensionAttr)
      return result as DebugSuspensionEntity
    }
    set(value) {
      RTset(this, this.entitySchema.suspensionAttr, value)
    }

  /**
   * Reads through Number rather than Int, so any numeric type held under the attribute is
   * accepted. A stored 7L comes back as 7, and a value outside Int range is cut down by toInt.
   */
  public override var updateNumber: Int
    get() {
      val result = RTget<Any?>(this, this.entitySchema.updateNumberAttr)
      return (result as Number).toInt()
    }
    set(value) {
      RTset(this, this.entitySchema.updateNumberAttr, value)
    }

  /**
   * uidAttr is the attribute the registrar finds for DurableEntity::uid, so this property reads
   * the supertype's attribute and has no ident of its own.
   */
  public override var uid: UID
    get() {
      val result = RTget<Any?>(this, this.entitySchema.uidAttr)
      return result as UID
    }
    set(value) {
      RTset(this, this.entitySchema.uidAttr, value)
    }
}
