/*
 * Backs a DebugWatchEntity with attribute access through DebugWatchEntityGeneratedSchema. Each
 * getter passes this entity and one attribute id to RTget and casts the result, and each setter
 * hands the same id and the new value to RTset. The ids live only in the shared entitySchema, so
 * all instances built from one schema address the same attributes.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.protocol.debug.DebugExpressionId
import fleet.protocol.debug.DebuggerId
import fleet.util.UID

public class DebugWatchEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: DebugWatchEntityGeneratedSchema,
) : BaseEntity(eid, DebugWatchEntity::class, initialized), DebugWatchEntity {
  /**
   * Non-null casts like this one throw if the attribute reads as null, so a required property has
   * to be set before it is read.
   */
  public override var backend: DebugBackendService
    get() {
      val result = RTget<Any?>(this, this.entitySchema.backendAttr)
      return result as DebugBackendService
    }
    set(value) {
      RTset(this, this.entitySchema.backendAttr, value)
    }

  public override var debuggerId: DebuggerId
    get() {
      val result = RTget<Any?>(this, this.entitySchema.debuggerIdAttr)
      return result as DebuggerId
    }
    set(value) {
      RTset(this, this.entitySchema.debuggerIdAttr, value)
    }

  /**
   * documentForSync is the one optional property; a null read passes through the nullable cast.
   */
  public override var documentForSync: DocumentEntity?
    get() {
      val result = RTget<Any?>(this, this.entitySchema.documentForSyncAttr)
      return result as DocumentEntity?
    }
    set(value) {
      RTset(this, this.entitySchema.documentForSyncAttr, value)
    }

  public override var expression: String
    get() {
      val result = RTget<Any?>(this, this.entitySchema.expressionAttr)
      return result as String
    }
    set(value) {
      RTset(this, this.entitySchema.expressionAttr, value)
    }

  public override var expressionId: DebugExpressionId
    get() {
      val result = RTget<Any?>(this, this.entitySchema.expressionIdAttr)
      return result as DebugExpressionId
    }
    set(value) {
      RTset(this, this.entitySchema.expressionIdAttr, value)
    }

  /**
   * Accepts any Number, so a stored Int 3 comes back as 3L. Widening to Long loses nothing for
   * Int, Short or Byte values.
   */
  public override var order: Long
    get() {
      val result = RTget<Any?>(this, this.entitySchema.orderAttr)
      return (result as Number).toLong()
    }
    set(value) {
      RTset(this, this.entitySchema.orderAttr, value)
    }

  /**
   * uid is not declared on DebugWatchEntity itself. It overrides a supertype's property and is
   * read through uidAttr like the rest.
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
