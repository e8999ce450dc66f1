package fleet.common.document

import andel.text.LineEnding

import com.jetbrains.rhizomedb.Unique

import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.kernel.SharedEntity
import fleet.rpc.core.Blob

interface DocumentFileEntity : SharedEntity {
  /**
   * At most one file entity may point at a given document.
   */
  @Unique
  var document: DocumentEntity?
  var editLogEntity: EditLogEntity
  /**
   * Each file address belongs to at most one entity.
   */
  @Unique
  var fileAddress: FileAddress
  var canonicalAddress: FileAddress?
  var conflict: DocumentConflict?
  var saveError: IOError?
  var loadError: IOError?
  var operationsSinceLastSave: OTStorage
  /**
   * The separator last written to disk; the one below is the separator in current use.
   */
  var savedLineSeparator: LineEnding
  var lineSeparator: LineEnding
  var readCharset: DetectedCharset
  var lastReadCharset: DetectedCharset?
  var writeCharset: DetectedCharset
  /**
   * Null means no byte order mark is recorded.
   */
  var fileBom: ByteArray?
  var hashToOverwrite: Blob
  var writeCount: Long
}
