/*
 * Serves workspace formatting requests for a whole file or for selected ranges, using a formatter
 * chosen by id. Each request looks up the formatter among the shared formatter descriptors and
 * loads the document entity from the file descriptor's document id. When both are found, the
 * formatter's output is wrapped in Success, and a null output makes the call return null. A
 * missing document gives null, and a missing or unsuitable formatter gives an Error with a
 * message. Exceptions thrown while formatting are logged and returned as Error, unless the
 * coroutine has been cancelled.
 */
package fleet.workspace.code.formatter

import fleet.common.topology.register
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.formatter.WsFormatterApi
import fleet.rpc.remoteApiDescriptor
import fleet.workspace.topology.workspaceServices
import andel.CapturedTextRange
import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.common.code.formatter.Formatter
import fleet.common.code.formatter.RangeFormatter
import fleet.common.code.formatter.SharedFormatterDescriptorHolder
import fleet.common.document.DocumentEntity
import fleet.common.document.documentIdOrFail
import fleet.common.document.getEditLog
import fleet.common.document.validate
import fleet.kernel.byUidOrNull
import fleet.protocol.code.formatter.WsFormattingResult
import fleet.util.logging.KLogger
import fleet.util.logging.logger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

fun ContributionScope.registerWsFormatterService() = workspaceServices("Ws Formatter Proxy") {
  register(remoteApiDescriptor<WsFormatterApi>(), WsFormatterServiceImpl)
}

object WsFormatterServiceImpl : WsFormatterApi {
  private val logger: KLogger = logger<WsFormatterServiceImpl>()

  override suspend fun formatFileWithTool(formatterID: String, fileDescriptor: FileDescriptor): WsFormattingResult? {
    val formatter = findFormatter(formatterID)
    val document = byUidOrNull(fileDescriptor.documentIdOrFail()) as DocumentEntity?
    return when {
      formatter != null && document != null -> {
        try {
          formatter.formatDocument(document)?.let { WsFormattingResult.Success(it) }
        }
        catch (t: Throwable) {
          // Rethrows if this coroutine was cancelled, so cancellation propagates instead of being
          // turned into an Error result.
          coroutineContext.ensureActive()
          logger.error(t)
          WsFormattingResult.Error(t.localizedMessage)
        }
      }
      // Reached whenever the document is missing, whether or not the formatter was found.
      document == null -> {
        logger.warn { "No document is available" }
        null
      }

      else -> {
        // Only reached with a document present, so the formatter lookup returned null.
        logger.error { "Could not find formatter |${formatterID}| on workspace" }
        WsFormattingResult.Error("Could not find formatter `${formatterID}` on workspace")
      }
    }
  }

  override suspend fun formatRangesWithTool(formatterID: String, fileDescriptor: FileDescriptor, locations: List<SourceRange>): WsFormattingResult? {
    val formatter = findFormatter(formatterID)
    val document = byUidOrNull(fileDescriptor.documentIdOrFail()) as DocumentEntity?
    locations.forEach { it.validate() }
    val rangeFormatter = formatter as? RangeFormatter
    return when {
      rangeFormatter != null && document != null -> {
        // Each source range is paired with the document's edit log before it is handed to the
        // range formatter.
        val ranges = locations.map { CapturedTextRange(it.range, document.getEditLog()) }
        try {
          rangeFormatter.formatRanges(document, ranges)?.let { WsFormattingResult.Success(it) }
        }
        catch (t: Throwable) {
          coroutineContext.ensureActive()
          logger.error(t)
          WsFormattingResult.Error(t.localizedMessage)
        }
      }
      document == null -> {
        logger.warn { "No document is available" }
        null
      }
      formatter == null -> {
        logger.warn { "Could not find formatter" }
        WsFormattingResult.Error("Could not find formatter `${formatterID}` on workspace")
      }
      // The formatter was found and the document exists, but the formatter does not implement
      // RangeFormatter.
      rangeFormatter == null -> {
        logger.warn { "The found formatter is not a RangeFormatter, something is not right!" }
        WsFormattingResult.Error("formatter `${formatterID}`, claims to be RangeFormatter but in fact it's not")
      }
      else -> null
    }
  }

  private fun findFormatter(formatterId: String): Formatter? {
    // When several descriptors share the id, the error is logged and the first match is still
    // used. A null at any step of the chain, including the holder entity lookup, makes the result
    // null.
    return SharedFormatterDescriptorHolder.all().filter { it.descriptor.id == formatterId }.also {
      if (it.size > 1) {
        logger.error { "Registered more than one WsFormatter with id |$formatterId|" }
      }
    }.firstOrNull()?.let { WsFormatterHolderEntity.run { it.lookupWsFormatterHolderEntity() } }?.formatter
  }
}
