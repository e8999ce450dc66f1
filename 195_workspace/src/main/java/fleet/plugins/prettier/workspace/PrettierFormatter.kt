/*
 * Formats a document with Prettier by running it under Node.js on the host that holds the Prettier
 * binary, sending the full document text on stdin and reading the formatted text from stdout.
 * formatRanges finds the Prettier binary, the host and the Node.js executable, builds the command
 * line, and hands the started process to PrettierFormatterFormatRangesClosure3x4 with a time mark,
 * the text snapshot and the document timestamp. interactWithPrettier writes the text, collects
 * both output streams and turns the result into an Operation or throws. A dummy file name from
 * getDummyFileName tells Prettier which language it is formatting.
 */
package fleet.plugins.prettier.workspace

import andel.CapturedTextRange
import andel.operation.Operation
import andel.operation.normalizeHard
import andel.rebase
import andel.text.charSequence
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.exec.Process
import fleet.api.exec.process
import fleet.api.workspace.document.VersionedOperation
import fleet.common.code.formatter.RangeFormatter
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.common.document.timestamp
import fleet.common.language.FileNameMatcher
import fleet.common.language.MediaTypeFileNameDetectionSharedEntity
import fleet.common.topology.Host
import fleet.kernel.withEntities
import fleet.plugins.javascript.common.node.findNodeExecutable
import fleet.rpc.core.Blob
import kotlin.time.TimeSource
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.consumeAsFlow

/**
 * prettierInstance gives the Prettier binary for a document; a null result means the document is
 * not formatted.
 */
class PrettierFormatter(val prettierInstance: (DocumentEntity) -> FileAddress?) : RangeFormatter() {
  /**
   * Returns null when any of the Prettier binary, its host or a Node.js executable on that host
   * cannot be found.
   */
  override suspend fun formatRanges(
    document: DocumentEntity,
    ranges: List<CapturedTextRange>,
  ): VersionedOperation? {
    if (prettierLogger.isDebugEnabled) prettierLogger.debug("Prettier is invoked on file ${document.locationFileAddress}, ranges=${ranges}")
    val prettierBinaryPath = prettierInstance(document) ?: run {
      if (prettierLogger.isErrorEnabled) prettierLogger.error("Could find a prettier binary for this document")
      return null
    }
    return withEntities(document) {
      // Passed as --stdin-filepath, so Prettier can choose a parser from the name even when the
      // text arrives on stdin.
      val dummyFileName = getDummyFileName(document)
      val host = Host.lookup(prettierBinaryPath.hostId)
      val nodeJsBinary = host?.let { findNodeExecutable(host=it, nodeJsBinaryVersion = null) }

      if (nodeJsBinary == null) {
        when {
          host == null -> if (prettierLogger.isWarnEnabled) prettierLogger.warn("Could not find Host or for the given prettier: $prettierBinaryPath")
          else -> if (prettierLogger.isWarnEnabled) prettierLogger.warn("Could not find NodeJs binary installed on host for the prettier $prettierBinaryPath")
        }
        return@withEntities null
      }
      // The text and its timestamp are captured before the process starts and passed on together,
      // so both describe the same version of the document.
      val documentContents = document.text.view().charSequence().toString()
      val sentDocumentTimestamp = document.timestamp
      // Only the first range is used, rebased onto the current document so its offsets match the
      // captured text. For example, a range 10..40 becomes "--range-start 10 --range-end 40". With
      // no ranges no range flags are sent and the whole file is formatted.
      val ranges = ranges.firstOrNull()?.let { rebase(it, document.asDocument()) }
      val rangeParams = ranges?.let {
        listOf(
          "--range-start", it.start.toString(),
          "--range-end", it.end.toString()
        )
      } ?: emptyList()
      val timeMark = TimeSource.Monotonic.markNow()
      // The `!!` holds here because nodeJsBinary is only non-null when host was non-null.
      host!!.exec.process(
        cmd = nodeJsBinary.joinToString(),
        args = emptyArray()
      ) {
        // Node runs the Prettier script given as the first argument, followed by the range flags
        // and the stdin file path.
        args = listOf(prettierBinaryPath.path.joinToString()) + rangeParams + listOf(
          "--stdin-filepath",
          dummyFileName
        )
        workingDirectory = null
      }.use(
        PrettierFormatterFormatRangesClosure3x4(
          timeMark,
          this@PrettierFormatter,
          documentContents,
          sentDocumentTimestamp
        )
      )
    }
  }

  /**
   * Fails with an Exception carrying stderr when Prettier writes nothing to stdout.
   */
  internal suspend fun interactWithPrettier(
    documentContents: String,
    process: Process,
  ): Operation {
    val timeMark1 = TimeSource.Monotonic.markNow()
    process.stdin.send(Blob(documentContents.toByteArray(Charsets.UTF_8)))
    // Closing stdin marks the end of input; Prettier does not produce output until it has read all
    // of stdin.
    process.stdin.close()

    val sendDataTime = timeMark1.elapsedNow()
    val out = process.stdout.consumeAsFlow()
    val err = process.stderr.consumeAsFlow()
    val timeMark2 = TimeSource.Monotonic.markNow()
    // Both streams are collected in one coroutine scope, giving an object with the full out and
    // err text.
    val output = coroutineScope(PrettierFormatterInteractWithPrettierClosure2x1(out, err))
    val receiveDataTime = timeMark2.elapsedNow()
    val timeMark3 = TimeSource.Monotonic.markNow()
    // Any non-empty stdout counts as success, and stderr is then only logged as a warning.
    if (output.out.isNotEmpty()) {
      if (output.err.isNotBlank()) {
        if (prettierLogger.isWarnEnabled) prettierLogger.warn("Prettier invocation also produced warning: ${output.err}")
      }
      val operation = createOperation(documentContents, output.out)
      val buildOperationTime = timeMark3.elapsedNow()
      if (prettierLogger.isTraceEnabled) prettierLogger.trace(
        "times to sendData=$sendDataTime, receiveData=$receiveDataTime, buildOperation=$buildOperationTime")
      return operation
    }
    throw Exception(output.err)
  }

  /**
   * Identical texts give an empty operation. Otherwise it builds one replacement of the whole text
   * from offset 0, using String.length as the UTF-16 length, then normalizes it. For example,
   * "a=1" to "a = 1" replaces 3 units.
   */
  private fun createOperation(oldText: String, newText: String): Operation =
    if (oldText == newText) {
      Operation.empty()
    }
    else {
      Operation.replaceAt(
        start = 0L,
        oldText = oldText,
        newText = newText,
        utf16Length = oldText.length,
        exact = true
      ).normalizeHard()
    }

  /**
   * A located document uses its real path. Otherwise the name comes from the first file-name
   * matcher of its media type that can produce one, with the fallback below when none can.
   */
  private fun getDummyFileName(document: DocumentEntity): String {
    val realLocation = document.locationFileAddress
    if (realLocation != null) return realLocation.path.joinToString()

    val mediaType = document.mediaType
    val definitions = mediaType?.let {
      // A document without a media type gets an empty set and so goes straight to the fallback.
      MediaTypeFileNameDetectionSharedEntity.mediaTypeAttr.entities(it)
    } ?: emptySet()

    return definitions.asSequence()
             .mapNotNull {
               when (val matcher = it.fileNameMatcher) {
                 is FileNameMatcher.Extension -> {
                   // FIXME add support for extensions with "." ( "swcrc" vs ".swcrc")
                   "foo.${matcher.extension}"
                 }
                 is FileNameMatcher.Name -> {
                   matcher.fileName
                 }
                 is FileNameMatcher.NameWithoutExtension -> {
                   null //can't make dummy file name from such matcher
                 }
               }
             }
             .firstOrNull()
           ?: "" // not a valid file name
  }
}
