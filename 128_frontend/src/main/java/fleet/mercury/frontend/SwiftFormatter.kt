/*
 * Formats ranges of a Swift document, with a feature flag choosing between swift-format and a
 * fallback formatter adapter. On the swift-format path, the captured ranges are rebased onto the
 * current document. They are then sent with the file descriptor to a Swift service found for that
 * document.
 */
package fleet.mercury.frontend

import andel.CapturedTextRange
import andel.rebase

import fleet.api.FileDescriptor
import fleet.api.workspace.document.VersionedOperation
import fleet.common.code.formatter.RangeFormatter
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import fleet.common.document.location
import fleet.common.services.singleService
import fleet.frontend.FeatureFlags
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.kernel.rete.getOrNull
import fleet.kernel.tryWithEntities
import fleet.mercury.protocol.FleetSwiftApi
import fleet.rpc.client.durable

object SwiftFormatter: RangeFormatter() {
  private val fallback = fleetFormatterApiFormatterAdapter()
  override suspend fun formatRanges(
    document: DocumentEntity,
    ranges: List<CapturedTextRange>,
  ): VersionedOperation? {
    if (FeatureFlags.swiftUseSwiftFormat) {
      return doReformat(document, ranges)
    }
    else {
      return fallback.formatRanges(document, ranges)
    }
  }

  // Uses swift-format via the Swift service when available, otherwise the default formatter.
  private suspend fun doReformat(documentEntity: DocumentEntity, ranges: List<CapturedTextRange>): VersionedOperation? = run {
      // With no Swift service for this document, the fallback formats the original ranges.
      val formatterService = singleService(FleetSwiftApi, documentEntity) ?: return fallback.formatRanges(documentEntity, ranges)
      // The scoped call's result is unwrapped with getOrNull, so this method can return null here.
      tryWithEntities(formatterService.provider) {
        durable {
          val document = documentEntity.asDocument()
          // Captured ranges are rebased so their offsets match the document's current text.
          val rebasedRanges = ranges.map { it.rebase(document) }
          // A null reply from the service also goes to the fallback, which gets the ranges before
          // rebasing.
          formatterService.api.formatWithSwiftFormat((documentEntity.location as FileDescriptor), rebasedRanges) ?: fallback.formatRanges(documentEntity, ranges)
        }
      }.getOrNull()
    }
}
