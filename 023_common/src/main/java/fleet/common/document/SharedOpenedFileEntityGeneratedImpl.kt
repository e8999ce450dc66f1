package fleet.common.document

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileAddress
import fleet.common.fs.BinaryFileEntity
import fleet.util.UID

/**
 * Entity view over the row identified by eid; every property reads and writes through the
 * attribute ids held in entitySchema, so no value is cached in this object.
 */
internal class SharedOpenedFileEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SharedOpenedFileEntityGeneratedSchema) :
  BaseEntity(eid, SharedOpenedFileEntity::class, initialized), SharedOpenedFileEntity {
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) {
      RTset(entitySchema.uidAttr, value)
    }

  override var binaryFileEntity: BinaryFileEntity?
    get() = RTget(entitySchema.binaryFileEntityAttr) as BinaryFileEntity?
    set(value) {
      RTset(entitySchema.binaryFileEntityAttr, value)
    }

  override var documentEntity: DocumentEntity?
    get() = RTget(entitySchema.documentEntityAttr) as DocumentEntity?
    set(value) {
      RTset(entitySchema.documentEntityAttr, value)
    }

  override var fileAddress: FileAddress
    get() = RTget(entitySchema.fileAddressAttr) as FileAddress
    set(value) {
      RTset(entitySchema.fileAddressAttr, value)
    }

  override var size: Long
    get() = RTget(entitySchema.sizeAttr) as Long
    set(value) {
      RTset(entitySchema.sizeAttr, value)
    }
}
