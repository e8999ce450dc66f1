@file:JvmName("DocumentEntityFunctions")

package fleet.common.document

import andel.EditLog
import andel.text.LineEnding
import com.jetbrains.rhizomedb.entities
import fleet.api.FileDescriptor
import fleet.api.LocationInFile
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.MediaType
import fleet.util.UID

/**
 * Number of edits ever made to the document.
 */
fun DocumentEntity.getTimestamp(): Long = editLog.timestamp

fun DocumentEntity.getEditLog(): EditLog = editLog

private fun DocumentEntity.profile(): DocumentCodeProfileEntity? = entities(DocumentCodeProfileEntity.documentAttr, this).firstOrNull()

fun DocumentEntity.getMediaType(): MediaType? = profile()?.mediaType

@JvmName("getMediaTypeOf")
fun getMediaType(document: DocumentEntity): MediaType? = document.getMediaType()

fun DocumentEntity.getLocation(): DocumentLocation? = profile()?.location

/**
 * The version of the text: the number of edits made to it so far.
 */
val DocumentEntity.version: Long @JvmName("versionOf") get() = editLog.timestamp

/**
 * The scratch entity holding this document, if it is a scratch.
 */
val DocumentEntity.scratch: ScratchDocumentEntity?
  @JvmName("scratchOf") get() = entities(ScratchDocumentEntity.DocumentAttr, this).firstOrNull()

fun DocumentEntity.getScratch(): ScratchDocumentEntity? = scratch

/**
 * The separator of the first line break in the text; LF when there is none.
 */
fun CharSequence.guessOriginalLineEnding(): LineEnding {
  val i = indexOfFirst { it == '\n' || it == '\r' }
  return when {
    i < 0 || this[i] == '\n' -> LineEnding.LF
    i + 1 < length && this[i + 1] == '\n' -> LineEnding.CRLF
    else -> LineEnding.CR
  }
}

@JvmName("guessOriginalLineEndingOf")
fun guessOriginalLineEnding(text: CharSequence): LineEnding = text.guessOriginalLineEnding()

/**
 * The document id of a location given by document; fails for a location given by file address.
 */
fun LocationInFile.documentIdOrFail(): UID =
  (getFile() as? FileDescriptor.Document)?.documentId ?: error("not a document location: ${getFile()}")

@JvmName("documentIdOrFailOf")
fun documentIdOrFail(location: LocationInFile): UID = location.documentIdOrFail()
