package fleet.common.document

import andel.text.LineEnding
import andel.text.Text
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.FileAttributes
import fleet.api.workspace.document.ContentStorageApi
import fleet.rpc.core.Blob

/**
 * A file's content as read for a document: the decoded [text] with its line separators normalized,
 * where the raw content was stored ([contentHandle], if it was), the file's [attributes] and [hash],
 * and the [lineSeparator], [charset] and [bom] found in it.
 */
data class DocumentData(
  val text: Text,
  val contentHandle: ContentStorageApi.BlobObjectHandle?,
  val fileAddress: FileAddress,
  val attributes: FileAttributes,
  val hash: Blob,
  val lineSeparator: LineEnding,
  val charset: DetectedCharset,
  val bom: ByteArray?,
)
