/*
 * Reformats Swift documents by sending the ranges to reformat to the Swift service's swift-format
 * call, then applying the returned result to the document. The base handler takes over when the
 * feature flag is off, no service is found, or the guarded block yields no success. The work runs
 * inside tryWithEntities over the document, the service provider and the editor (explicit requests
 * only). The reformat context is bound before its ranges are read and before the result becomes an
 * operation.
 */
package fleet.mercury.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.location
import fleet.common.document.languageId
import fleet.common.services.singleService
import fleet.frontend.FeatureFlags
import fleet.frontend.code.formatter.api.applyOperationToDocument
import fleet.frontend.code.formatter.api.ReformatMode
import fleet.frontend.code.formatter.api.ReformattingHandler
import fleet.frontend.code.formatter.api.bindToEditorAndCreateReformatContext
import fleet.kernel.tryWithEntities
import fleet.mercury.protocol.FleetSwiftApi
import fleet.protocol.code.formatter.ExternalFormattingTool
import fleet.rpc.core.retry
import fleet.kernel.rete.successOrNull

@Deprecated("This should go, because SwiftFormatter is present and is simpler")
object SwiftFormatReformattingHandler : ReformattingHandler() {
  override val priority: Double = 200.0

  const val IDENTIFIER = "swift-format-reformat"

  override fun isApplicable(document: DocumentEntity): Boolean =
    document.languageId == swiftId && super.isApplicable(document)

  override suspend fun reformatCausedSideEffects(
    document: DocumentEntity,
    mode: ReformatMode,
    externalFormattingTools: List<ExternalFormattingTool>
  ): Boolean {
    if (!FeatureFlags.swiftUseSwiftFormat) {
      return super.reformatCausedSideEffects(document, mode, externalFormattingTools)
    }
    val formatterService = singleService(FleetSwiftApi, document) ?: return super.reformatCausedSideEffects(document, mode, externalFormattingTools)
    val editorEntity = when (mode) {
      is ReformatMode.Explicit -> mode.editorEntity
      ReformatMode.Implicit -> null
    }
    // The editor is watched only for explicit reformat requests
    val entitiesToWatch = listOfNotNull(document, formatterService.provider, editorEntity).toTypedArray()
    val result = tryWithEntities(*entitiesToWatch) {
      val reformatContext = document.bindToEditorAndCreateReformatContext(mode)
      // A null result after retrying makes the block return false, so successOrNull is false
      // rather than null and the base handler is not tried.
      val formattingResult = retry {
        formatterService.api.formatWithSwiftFormat(document.location(), reformatContext.actualRangesToReformat(document))
      } ?: return@tryWithEntities false
      val operation = reformatContext.withResult(formattingResult)
      applyOperationToDocument(document, operation)
      true
    }
    // The base handler runs only when the guarded block gave no success value at all.
    return result.successOrNull ?: super.reformatCausedSideEffects(document, mode, externalFormattingTools)
  }
}
