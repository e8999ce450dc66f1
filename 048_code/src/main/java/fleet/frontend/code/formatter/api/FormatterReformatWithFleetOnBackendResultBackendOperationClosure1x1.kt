/*
 * Requests a reformat of one document from a backend formatter service and returns the versioned
 * operation that the service produces.
 */
package fleet.frontend.code.formatter.api

import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.DocumentEntity
import fleet.common.document.location
import fleet.common.topology.Service
import fleet.protocol.code.formatter.ExternalFormattingTool
import fleet.protocol.code.formatter.FormatterApi

import kotlinx.coroutines.CoroutineScope

/** Asks the backend formatter for the reformat operation; null when the service or its API is unavailable. */
internal class FormatterReformatWithFleetOnBackendResultBackendOperationClosure1x1(
  private val formatterService: Service<FormatterApi>?,
  private val document: DocumentEntity,
  private val context: ReformatContext.PreCall,
  private val extraTools: List<ExternalFormattingTool>,
) : suspend (CoroutineScope) -> VersionedOperation? {
  override suspend fun invoke(coroutineScope: CoroutineScope): VersionedOperation? {
    // A null service or a null api on the service ends in null rather than an error, so callers
    // must handle a missing operation.
    val formatter = formatterService ?: return null
    val fleetFormatterApi = formatter.api ?: return null
    // Sends the document's location, the ranges that the pre-call context resolves against this
    // document, and the extra external tools.
    return fleetFormatterApi.reformatDocument(document.location(), context.actualRangesToReformat(document), extraTools)
  }
}
