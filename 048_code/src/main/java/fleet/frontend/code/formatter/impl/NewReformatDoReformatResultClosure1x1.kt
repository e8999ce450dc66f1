/*
 * Runs as a flow body that uses range formatting when the formatter supports it and whole-document
 * formatting otherwise, wrapping either call in retry. The resulting operation, which may be null,
 * is stored on the pre-call context. The completed context is then applied to the document.
 * Finally the body emits a Boolean that says whether an operation was produced.
 */
package fleet.frontend.code.formatter.impl

import fleet.api.workspace.document.VersionedOperation
import fleet.common.code.formatter.Formatter
import fleet.common.code.formatter.RangeFormatter
import fleet.common.document.DocumentEntity
import fleet.frontend.code.formatter.api.ReformatContext
import fleet.frontend.code.formatter.api.applyOperationToDocument
import fleet.frontend.code.formatter.api.reformatLogger
import fleet.rpc.core.retry
import kotlinx.coroutines.flow.FlowCollector

// Formats the requested ranges (or the whole document), applies the result and emits whether an operation was produced.
internal class NewReformatDoReformatResultClosure1x1(
  private val formatter: Formatter,
  private val document: DocumentEntity,
  private val context: ReformatContext.PreCall,
) : suspend (FlowCollector<Boolean>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<Boolean>) {

    val formatOperation: Optional<VersionedOperation> =
      when(formatter) {
        is RangeFormatter -> retry {
                                  // The ranges to format come from the selection held by the
                                  // pre-call context.
                                  context.selectionRangesToReformat
                                    .let { ranges -> (formatter as RangeFormatter).formatRanges(document, ranges) }
                                    .let { Optional.from(it) }
                                }

        else -> retry {
                  formatter.formatDocument(document)
                    .let { Optional.from(it) }
                }
      }

    val unwrappedOperation = formatOperation.unwrap()

    // A missing operation is only logged, and only at debug level. Execution continues, so the
    // context still receives a null result.
    unwrappedOperation ?: reformatLogger
      .takeIf { it.isDebugEnabled }
      ?.let { logger -> logger.debug("doReformat# got no VersionedOperation") }

    // The context is completed and applied even when the result is null.
    context.withResult(unwrappedOperation)
      .let { completeContext ->
        applyOperationToDocument(document, completeContext)
      }

    // Emits false for a no-op, so collectors can tell it apart from a real edit.
    collector.emit(unwrappedOperation != null)
  }
}
