/*
 * Declares the database entity that links a document to a file. It holds the file's address, load
 * and save errors, a conflict, the operations since the last save, saved and current line
 * separators, read and write charsets, byte order mark and write bookkeeping. It also offers
 * helpers for the file's id and for deciding whether a save is needed. The companion registers
 * each property as a schema attribute, and the properties marked unique map to attributes declared
 * unique there.
 */
package fleet.common.document

import andel.text.LineEnding

import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Unique

import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.workspace.document.ContentStorageApi
import fleet.kernel.SharedEntity
import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.builtins.serializer
import andel.operation.isIdentity
import fleet.api.document.DocumentFileId

/**
 * Nullable properties match optional attributes in the companion below, and non-null ones match
 * required attributes.
 */
interface DocumentFileEntity : SharedEntity {
  @Unique
  var document: DocumentEntity?
  var editLogEntity: EditLogEntity
  @Unique
  var fileAddress: FileAddress
  var canonicalAddress: FileAddress?
  var conflict: DocumentConflict?
  var saveError: IOError?
  var loadError: IOError?
  var operationsSinceLastSave: OTStorage
  /**
   * isDirty compares this with lineSeparator, so a file whose text is unchanged still counts as
   * dirty when only the separator was switched.
   */
  var savedLineSeparator: LineEnding
  var lineSeparator: LineEnding
  var readCharset: DetectedCharset
  /**
   * Null here makes isDirty ignore any difference between writeCharset and the charset read.
   */
  var lastReadCharset: DetectedCharset?
  var writeCharset: DetectedCharset
  var fileBom: ByteArray?
  var hashToOverwrite: Blob
  var writeCount: Long

  /**
   * Each attribute name string must match its property name, because the generated implementation
   * resolves values through these attributes.
   */
  companion object : Mixin<DocumentFileEntity>("fleet.common.document.DocumentFileEntity", null) {
    /**
     * The document reference is optional and unique, so a file entity may exist without a
     * document.
     */
    val documentAttr = optionalRef<DocumentEntity>("document", RefFlags.UNIQUE)
    val editLogEntityAttr = requiredRef<EditLogEntity>("editLogEntity")
    /**
     * fileAddress is indexed as unique, while canonicalAddress below carries no such index.
     */
    val fileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)
    val canonicalAddressAttr = optionalValue("canonicalAddress", FileAddress.serializer())
    val conflictAttr = optionalValue("conflict", DocumentConflict.serializer())
    val saveErrorAttr = optionalValue("saveError", IOError.serializer())
    val loadErrorAttr = optionalValue("loadError", IOError.serializer())
    /**
     * isDirty reads the composed operations from this storage; while they compose to identity, it
     * counts as no unsaved edit.
     */
    val operationsSinceLastSaveAttr = requiredValue("operationsSinceLastSave", OTStorage.serializer())
    val savedLineSeparatorAttr = requiredValue("savedLineSeparator", LineEnding.serializer())
    val lineSeparatorAttr = requiredValue("lineSeparator", LineEnding.serializer())
    val readCharsetAttr = requiredValue("readCharset", DetectedCharset.serializer())
    val lastReadCharsetAttr = optionalValue("lastReadCharset", DetectedCharset.serializer())
    val writeCharsetAttr = requiredValue("writeCharset", DetectedCharset.serializer())
    val fileBomAttr = optionalValue("fileBom", ByteArraySerializer())
    val hashToOverwriteAttr = requiredValue("hashToOverwrite", BlobSerializer)
    val writeCountAttr = requiredValue("writeCount", Long.serializer())
    // The stored content last seen by the reclaiming of this file's document, kept apart from the properties above.
    val lastSeenContentAttr = optionalValue("lastSeenContent", ContentStorageApi.BlobObjectHandle.serializer())
  }
}

/**
 * Wraps the entity's uid in a DocumentFileId.
 */
fun DocumentFileEntity.documentFileId(): DocumentFileId = DocumentFileId(uid)

// Dirty when there are unsaved edits, the line separator differs from the saved one or the write charset from the one
// read (Convert of the encoding widget), so that a save writes them.
fun DocumentFileEntity.isDirty() =
  !operationsSinceLastSave.composed.isIdentity || savedLineSeparator != lineSeparator || lastReadCharset != null && writeCharset != lastReadCharset
