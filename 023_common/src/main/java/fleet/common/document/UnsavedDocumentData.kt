/*
 * Immutable value holder pairing a file address with a key and last-saved hash blob.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.rpc.core.Blob

data class UnsavedDocumentData(
  val fileAddress: FileAddress,
  val key: String,
  val lastSavedHash: Blob
)
