package fleet.common.document

import fleet.api.FileAddress
import fleet.rpc.core.Blob

/**
 * Represents a locally saved or unsaved document. The actual data of the document is locally stored using the key.
 */
data class UnsavedDocumentData(
  //File address of the document
  val fileAddress: FileAddress,
  /**
   * Key on where the data is locally stored
   */
  val key: String,
  //Hash of the last saved state
  val lastSavedHash: Blob,
)
