/*
 * Requests writing rebased text in the given charset to a file, alongside an optional expected
 * blob handle.
 */
package fleet.workspace.undo

import fleet.api.FileAddress
import fleet.api.workspace.document.ContentStorageApi
import java.nio.charset.Charset

data class RebasedChange(
  override val fileAddress: FileAddress,
  val expected: ContentStorageApi.BlobObjectHandle?,
  val rebased: String,
  val charset: Charset,
) : FileModificationRequest()
