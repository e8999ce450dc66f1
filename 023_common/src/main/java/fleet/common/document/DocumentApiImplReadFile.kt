package fleet.common.document

import andel.text.Text
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.api.fileHash
import fleet.api.stripBOM
import fleet.api.toJavaCharset
import fleet.api.workspace.document.ContentStorageApi
import fleet.common.FsService
import fleet.common.fs.readFile
import fleet.rpc.core.Blob
import fleet.util.normalizeLineEndings

/**
 * Reads the text file at [fileAddress] through [fsService] as the data of a new document: its attributes, its text
 * decoded with the detected charset (BOM kept apart, line separators made `\n`), and its hash. The bytes are also
 * stored in [contentStorage], when there is one, so the document's birth content can be read back.
 */
internal suspend fun readFile(fsService: FsService, contentStorage: ContentStorageApi?, fileAddress: FileAddress): RpcResult<DocumentData, IOError> {
  val attributes = when (val result = fsService.fileAttributes(fileAddress.path)) {
    is RpcResult.Success -> result.value
    is RpcResult.Failure -> return RpcResult.failure(result.error)
  }
  val content = when (val result = fsService.readFile(fileAddress)) {
    is RpcResult.Success -> result.value
    is RpcResult.Failure -> return RpcResult.failure(result.error)
  }
  val charset = content.charset.toJavaCharset()
  val (bytes, bom) = content.content.stripBOM(charset)
  val decoded = String(bytes, charset)
  val contentHandle = contentStorage?.createBlob(Blob(content.content), content.charset)
  return RpcResult.success(DocumentData(
    Text.fromString(decoded.normalizeLineEndings()),
    contentHandle,
    fileAddress,
    attributes,
    fileHash(content.content),
    guessOriginalLineEnding(decoded),
    content.charset,
    bom,
  ))
}
