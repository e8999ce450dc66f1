/*
 * Runs a worker that, for each SvgImageFileEntity with an editor layout and document, watches that
 * document's text and stores it as the entity's bytes.
 */
package fleet.imageviewer.frontend

import andel.text.charSequence
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.rete.withMatch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map

fun ContributionScope.svgImagerContentLoadingWorker() = worker("svg preview updater") {
  launchOnEachEntity(SvgImageFileEntity) { svgImage ->
    val editorLayout = svgImage.editorLayout ?: return@launchOnEachEntity
    // An entity lacking a layout or document is skipped, and nothing is watched for it.
    val document = editorLayout.document ?: return@launchOnEachEntity

    // Re-encode the document text and store it as the image bytes, debounced in milliseconds
    query { document.text }.matchesFlow().debounce(300).conflate().map {
      // After 300 ms without changes, only the latest text is encoded as UTF-8; conflate drops
      // stale values when collection lags.
      it.value.view().charSequence().toString().encodeToByteArray() to it
    }.collect { (bytes, match) ->
      match.withMatch {
        change {
          set(svgImage, SvgImageFileEntity.bytesAttr, bytes)
        }
      }
    }
  }
}
