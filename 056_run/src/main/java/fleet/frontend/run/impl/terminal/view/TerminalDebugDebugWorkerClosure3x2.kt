/*
 * Rebuilds a run node's marker overlays whenever its execution-units store changes. For each store
 * value emitted, the old overlays are deleted in one change. Then, if the store holds text, new
 * overlays are created block by block, with markers at absolute offsets.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.entities
import fleet.frontend.run.impl.terminal.TerminalExecutionUnitsEntity
import fleet.frontend.run.impl.terminal.capture
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.get
import fleet.kernel.rete.queryOf
import kotlinx.coroutines.CoroutineScope

internal class TerminalDebugDebugWorkerClosure3x2 : suspend (CoroutineScope, TerminalExecutionUnitsEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, markersEntity: TerminalExecutionUnitsEntity) {
    queryOf(markersEntity)[TerminalExecutionUnitsEntity.storeAttr]
      .collect { store ->

        // Delete existing marker overlays.
        change {
          entities(TerminalOverlayEntity.outputHolderAttr, markersEntity.runNodeEntity)
            .filterIsInstance<TerminalMarkerOverlayEntity>()
            .toSet() // evaluate before any deletions
            .forEach(::delete)
        }

        // An empty store leaves the node with no marker overlays after the deletion above.
        if (store.metrics.charCount == 0) return@collect

        // Create new ones.
        for ((block, blockOffset) in store.blocks()) {
          // Pairs markers with their starts by index, and zip stops at the shorter of the two. For
          // example, blockOffset 100 with a start of 5 gives offset 105.
          val markers = block.markers.zip(block.markerStarts.toTypedArray()) { marker, offsetInBlock ->
            blockOffset + offsetInBlock to marker
          }
          // Blocks whose capture returns null are skipped.
          markersEntity.runNodeEntity.createMarkersOverlays(
            markers = markers, unit = block.capture(blockOffset, store.text) ?: continue
          )
        }
      }
  }
}
