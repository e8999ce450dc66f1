/*
 * Implements the file entity's properties on the database runtime. Each getter reads its attribute
 * from entitySchema with RTget and casts the result, and each setter writes the value back with
 * RTset. The entity id and initialized flag go straight to BaseEntity, along with the
 * DocumentFileEntity class. The attribute handles come from the supplied schema instance rather
 * than from the companion, so that schema decides which attributes are read and written.
 */
package fleet.common.document

import andel.text.LineEnding

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.rpc.core.Blob
import fleet.util.UID

/**
 * Apart from entitySchema, the class keeps no field of its own; each property read or write goes
 * through the runtime for this entity's eid.
 */
class DocumentFileEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DocumentFileEntityGeneratedSchema) : BaseEntity(eid, DocumentFileEntity::class, initialized), DocumentFileEntity {
  /**
   * uid is not declared in DocumentFileEntity itself but is backed here by the schema's uidAttr
   * like the other properties; documentFileId reads it.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) = RTset(this, entitySchema.uidAttr, value)
  /**
   * Optional attributes are cast to nullable types, so a null from RTget passes through, whereas a
   * non-null cast such as the one for uid throws if RTget returns null.
   */
  override var canonicalAddress: FileAddress?
    get() = RTget(this, entitySchema.canonicalAddressAttr) as FileAddress?
    set(value) = RTset(this, entitySchema.canonicalAddressAttr, value)
  override var conflict: DocumentConflict?
    get() = RTget(this, entitySchema.conflictAttr) as DocumentConflict?
    set(value) = RTset(this, entitySchema.conflictAttr, value)
  override var document: DocumentEntity?
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity?
    set(value) = RTset(this, entitySchema.documentAttr, value)
  /**
   * The required reference is cast to a non-null type, so a missing edit log fails on read rather
   * than yielding null.
   */
  override var editLogEntity: EditLogEntity
    get() = RTget(this, entitySchema.editLogEntityAttr) as EditLogEntity
    set(value) = RTset(this, entitySchema.editLogEntityAttr, value)
  override var fileAddress: FileAddress
    get() = RTget(this, entitySchema.fileAddressAttr) as FileAddress
    set(value) = RTset(this, entitySchema.fileAddressAttr, value)
  override var fileBom: ByteArray?
    get() = RTget(this, entitySchema.fileBomAttr) as ByteArray?
    set(value) = RTset(this, entitySchema.fileBomAttr, value)
  override var hashToOverwrite: Blob
    get() = RTget(this, entitySchema.hashToOverwriteAttr) as Blob
    set(value) = RTset(this, entitySchema.hashToOverwriteAttr, value)
  override var lastReadCharset: DetectedCharset?
    get() = RTget(this, entitySchema.lastReadCharsetAttr) as DetectedCharset?
    set(value) = RTset(this, entitySchema.lastReadCharsetAttr, value)
  override var lineSeparator: LineEnding
    get() = RTget(this, entitySchema.lineSeparatorAttr) as LineEnding
    set(value) = RTset(this, entitySchema.lineSeparatorAttr, value)
  override var loadError: IOError?
    get() = RTget(this, entitySchema.loadErrorAttr) as IOError?
    set(value) = RTset(this, entitySchema.loadErrorAttr, value)
  /**
   * isDirty reads this value, so each write here can change the result of isDirty.
   */
  override var operationsSinceLastSave: OTStorage
    get() = RTget(this, entitySchema.operationsSinceLastSaveAttr) as OTStorage
    set(value) = RTset(this, entitySchema.operationsSinceLastSaveAttr, value)
  override var readCharset: DetectedCharset
    get() = RTget(this, entitySchema.readCharsetAttr) as DetectedCharset
    set(value) = RTset(this, entitySchema.readCharsetAttr, value)
  override var saveError: IOError?
    get() = RTget(this, entitySchema.saveErrorAttr) as IOError?
    set(value) = RTset(this, entitySchema.saveErrorAttr, value)
  override var savedLineSeparator: LineEnding
    get() = RTget(this, entitySchema.savedLineSeparatorAttr) as LineEnding
    set(value) = RTset(this, entitySchema.savedLineSeparatorAttr, value)
  override var writeCharset: DetectedCharset
    get() = RTget(this, entitySchema.writeCharsetAttr) as DetectedCharset
    set(value) = RTset(this, entitySchema.writeCharsetAttr, value)
  /**
   * The stored value is read as any Number and widened, so a boxed Int or other numeric type still
   * yields a Long, e.g. 3 read as Int returns 3L.
   */
  override var writeCount: Long
    get() = (RTget(this, entitySchema.writeCountAttr) as Number).toLong()
    set(value) = RTset(this, entitySchema.writeCountAttr, value)
}
