/*
 * Backs each BinaryFileEntity property with a database attribute: every getter reads the value
 * stored under the schema's attribute id with RTget and casts it, and every setter writes it with
 * RTset. The eid picks the entity, and the schema supplies the ids.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.rpc.core.Blob
import fleet.util.UID

public class BinaryFileEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: BinaryFileEntityGeneratedSchema,
) : BaseEntity(eid, BinaryFileEntity::class, initialized), BinaryFileEntity {
  public override var uid: UID
    get() {
      return RTget(entitySchema.uidAttr) as UID
    }
    set(value) {
      RTset(entitySchema.uidAttr, value)
    }

  public override var fileAddress: FileAddress
    get() {
      return RTget(entitySchema.fileAddressAttr) as FileAddress
    }
    set(value) {
      RTset(entitySchema.fileAddressAttr, value)
    }

  public override var lastSeenHash: RpcResult<Blob, IOError>?
    get() {
      // The cast target is nullable, so a null stored value reads back as null instead of
      // throwing.
      return RTget(entitySchema.lastSeenHashAttr) as RpcResult<Blob, IOError>?
    }
    set(value) {
      RTset(entitySchema.lastSeenHashAttr, value)
    }

  public override var sureBinary: Boolean
    get() {
      // The cast target is a non-null Boolean, so a null stored value throws here.
      return RTget(entitySchema.sureBinaryAttr) as Boolean
    }
    set(value) {
      RTset(entitySchema.sureBinaryAttr, value)
    }
}
