/*
 * Backs every DeletedDocumentEntity property with runtime storage. Each getter fetches the stored
 * value through RTget, using the attribute handle held by the schema object, and casts it to the
 * declared type. Each setter hands the value to RTset. Since values are only cast and not
 * converted, a stored value of the wrong type, or a null on a non-null property, throws when it is
 * read.
 */
package fleet.common.document

import andel.EditLog
import andel.undo.DocumentUndoGroup

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.FileAddress
import fleet.api.workspace.document.ContentStorageApi
import fleet.util.UID
import fleet.util.bifurcan.List

class DeletedDocumentEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DeletedDocumentEntityGeneratedSchema,
) : BaseEntity(eid, DeletedDocumentEntity::class, initialized), DeletedDocumentEntity {
  override var contentAtOpen: ContentStorageApi.BlobObjectHandle?
    get() = RTget(this, entitySchema.contentAtOpenAttr) as ContentStorageApi.BlobObjectHandle?
    set(value) = RTset(this, entitySchema.contentAtOpenAttr, value)

  override var documentId: UID
    get() = RTget(this, entitySchema.documentIdAttr) as UID
    set(value) = RTset(this, entitySchema.documentIdAttr, value)

  override var editLog: EditLog
    get() = RTget(this, entitySchema.editLogAttr) as EditLog
    set(value) = RTset(this, entitySchema.editLogAttr, value)

  override var firstFileAddress: FileAddress?
    get() = RTget(this, entitySchema.firstFileAddressAttr) as FileAddress?
    set(value) = RTset(this, entitySchema.firstFileAddressAttr, value)

  override var lastFileAddress: FileAddress
    get() = RTget(this, entitySchema.lastFileAddressAttr) as FileAddress
    set(value) = RTset(this, entitySchema.lastFileAddressAttr, value)

  override var lastKnownText: String
    get() = RTget(this, entitySchema.lastKnownTextAttr) as String
    set(value) = RTset(this, entitySchema.lastKnownTextAttr, value)

  /**
   * Reads through Number rather than casting to Long, so a value stored as another numeric type
   * still reads back; for example, an Int 42 comes back as 42L, where a direct cast would throw.
   */
  override var lastKnownTimestamp: Long
    get() = (RTget(this, entitySchema.lastKnownTimestampAttr) as Number).toLong()
    set(value) = RTset(this, entitySchema.lastKnownTimestampAttr, value)

  /**
   * This generic cast is unchecked: only the Map itself is verified at runtime, not its UID keys
   * or list elements.
   */
  override var undoLogsByAuthor: Map<UID, List<DocumentUndoGroup>>
    get() = RTget(this, entitySchema.undoLogsByAuthorAttr) as Map<UID, List<DocumentUndoGroup>>
    set(value) = RTset(this, entitySchema.undoLogsByAuthorAttr, value)
}
