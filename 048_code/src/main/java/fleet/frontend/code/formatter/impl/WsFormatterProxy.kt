/*
 * Formats a document through a workspace formatting service, identified by the descriptor's id. It
 * returns the service's operation, or null when no service is found or the service reports an
 * error.
 */
package fleet.frontend.code.formatter.impl

import fleet.api.FileDescriptor
import fleet.api.workspace.document.VersionedOperation
import fleet.common.code.formatter.Formatter
import fleet.common.code.formatter.FormatterDescriptor
import fleet.common.document.DocumentEntity
import fleet.common.document.location
import fleet.common.topology.all
import fleet.frontend.code.formatter.api.reformatLogger
import fleet.kernel.rete.WithMatchResult
import fleet.kernel.rete.getOrNull
import fleet.kernel.tryWithEntities
import fleet.protocol.code.formatter.WsFormatterApi
import fleet.protocol.code.formatter.WsFormattingResult
import fleet.rpc.client.durable
import fleet.util.singleOrNullOrThrow

class WsFormatterProxy(val descriptor: FormatterDescriptor) : Formatter {
  override suspend fun formatDocument(document: DocumentEntity): VersionedOperation? {
    // With no WsFormatterApi registered, formatting is skipped and null is returned.
    val service = all(WsFormatterApi).singleOrNullOrThrow()
    if (service == null) {
      reformatLogger.warn("Could not find WsFormatterService")
      return null
    }

    // The document's location must be a FileDescriptor, otherwise the cast throws.
    val result = tryWithEntities(service.provider) {
      durable {
        service.api.formatFileWithTool(formatterID = descriptor.id,
                                       fileDescriptor = document.location as FileDescriptor)
      }
    }

    // A failed call is only logged here, and the result's getOrNull value still goes to the when
    // below.
    if (result is WithMatchResult.Failure) {
      reformatLogger.warn("Could not invoke formatter $descriptor on the workspace")
    }

    return when (val formatterResult = result.getOrNull()) {
      is WsFormattingResult.Success ->
        formatterResult.operation
      is WsFormattingResult.Error -> {
        // An error result yields no operation, only its readable message in the log.
        reformatLogger.error(formatterResult.readableMessage)
        null
      }
      null -> null
    }
  }
}
