package fleet.common.fs

import andel.text.Text
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.api.toJavaCharset
import fleet.common.FsService
import fleet.util.normalizeLineEndings

/** A file's bytes, the charset found in them and the text they decode to, with line separators made `\n`. */
class FileContent(val content: ByteArray, val charset: DetectedCharset, val text: Text)

/** Reads the whole file at [fileAddress] (a path of this service's host) and decodes it with its detected charset. */
suspend fun FsService.readFile(fileAddress: FileAddress): RpcResult<FileContent, IOError> {
  val charset = when (val detected = detectCharset(fileAddress.path)) {
    is RpcResult.Success -> detected.value
    is RpcResult.Failure -> return RpcResult.failure(detected.error)
  }
  return when (val bytes = fleet.api.readFile(this, fileAddress.path)) {
    is RpcResult.Success -> {
      val decoded = String(bytes.value, charset.toJavaCharset()).normalizeLineEndings()
      RpcResult.success(FileContent(bytes.value, charset, Text.fromString(decoded)))
    }
    is RpcResult.Failure -> RpcResult.failure(bytes.error)
  }
}
