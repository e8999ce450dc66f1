/*
 * Turns each pair of encoded text and match into a preview update for one split view, with the
 * split view and document fixed at construction.
 */
package fleet.mercury.frontend.android

import andel.text.Text
import fleet.common.document.DocumentEntity
import fleet.common.services.singleService
import fleet.kernel.rete.Match
import fleet.kernel.rete.withMatch
import fleet.mercury.protocol.MercuryAndroidResourcesApi
import kotlinx.coroutines.flow.FlowCollector

internal class VectorDrawablePreviewVectorDrawablePreviewContentLoadingWorkerClosure1x1x1x3(
  private val doc: DocumentEntity,
  private val vdSplitView: VectorDrawableSplitViewEntity
) : FlowCollector<Pair<ByteArray, Match<Text>>> {
  override suspend fun emit(value: Pair<ByteArray, Match<Text>>) {
    val (string, xmlMatch) = value
    withMatch(xmlMatch) {
      // If the document has no single resources service, this item is dropped and the preview
      // keeps its previous value.
      val resourceApi = singleService(MercuryAndroidResourcesApi, doc) ?: return@withMatch
      // decodeToString reads the bytes as UTF-8, which turns them back into the XML string.
      vdSplitView.run { updatePreview(resourceApi, string.decodeToString()) }
    }
  }
}
