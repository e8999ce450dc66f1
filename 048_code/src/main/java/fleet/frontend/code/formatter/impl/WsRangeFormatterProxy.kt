/*
 * Forwards range-formatting requests for a document to the one workspace formatter service and
 * returns its reply as a versioned edit. It finds the service, rebases the captured ranges onto
 * the document, calls the tool named by the descriptor's id, then returns the operation on success
 * and null with a log entry otherwise.
 */
package fleet.frontend.code.formatter.impl

import andel.CapturedTextRange
import andel.rebase
import fleet.api.SourceRange
import fleet.api.workspace.document.VersionedOperation
import fleet.common.code.formatter.FormatterDescriptor
import fleet.common.code.formatter.RangeFormatter
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import fleet.common.document.location
import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.frontend.code.formatter.api.reformatLogger
import fleet.kernel.rete.WithMatchResult
import fleet.kernel.rete.getOrNull
import fleet.kernel.tryWithEntities
import fleet.protocol.code.formatter.WsFormatterApi
import fleet.protocol.code.formatter.WsFormattingResult
import fleet.rpc.client.durable

internal class WsRangeFormatterProxy(val descriptor: FormatterDescriptor) : RangeFormatter() {
  override suspend fun formatRanges(document: DocumentEntity, ranges: List<CapturedTextRange>): VersionedOperation? {
    // At most one formatter service may be registered; more than one is an error.
    var wsFormatterService: Service<WsFormatterApi>? = null
    for (service in all(WsFormatterApi)) {
      require(wsFormatterService == null) {
        "Collection contains more than one matching element: $wsFormatterService, $service"
      }
      wsFormatterService = service
    }
    if (wsFormatterService == null) {
      reformatLogger.warn("Could not find WsFormatterService")
      return null
    }

    val result =
      tryWithEntities(wsFormatterService.provider) {
        durable {
          val docLocation = location(document)
          // Each captured range is rebased onto the current document text and paired with the
          // document's file, so the workspace receives positions matching this document state.
          val rangesRebased = ranges.map { range ->
            SourceRange(docLocation.getFile(), andel.rebase(range, document.asDocument()))
          }
          wsFormatterService.api.formatRangesWithTool(descriptor.id, location(document), rangesRebased)
        }
      }
    // A failed invocation is only logged here; getOrNull below yields null for it, so the method
    // returns null.
    if (result is WithMatchResult.Failure) {
      reformatLogger.warn("Could not invoke formatter $descriptor on the workspace")
    }
    return when (val r = result.getOrNull()) {
      null -> {
        null
      }
      is WsFormattingResult.Error -> {
        reformatLogger.error(r.readableMessage)
        null
      }
      is WsFormattingResult.Success -> r.operation
    }
  }
}
