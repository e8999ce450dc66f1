/*
 * Turns successive markup snapshots into highlight batches: each accepted update removes every
 * highlight the previous accepted update added and adds the converted new items. A mutex
 * serializes updates, so the tracked ids and the last generation stay consistent between
 * concurrent callers.
 */
package fleet.workspace.lsp

import fleet.protocol.code.daemon.DaemonApi
import fleet.util.incrementAndGet
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class MarkupState<T : Any> {
  private val mutex = Mutex()
  /**
   * Ids of the highlights added by the last accepted update; the next accepted update emits one
   * removal for each.
   */
  private var currentIds = listOf<Long>()

  // Defines the maximum generationId of value that was already processed.
  private var lastGenerationId: Long = 0

  suspend fun update(
    newState: DocumentMarkupState<T>,
    documentTimestamp: Long,
    converter: suspend (T) -> DaemonApi.Highlight?
  ): DaemonApi.HighlightBatch? = mutex.withLock {
    logger.debug { "Updating markup state. documentTimestamp: $documentTimestamp newState.documentTimestamp: ${newState.documentTimestamp} currentGeneration: $lastGenerationId, newGeneration: ${newState.generationId}" }

    // Stale or repeated generations are dropped: with lastGenerationId 5, a state with generation
    // 4 or 5 yields null and changes nothing.
    if (newState.generationId <= lastGenerationId) {
      null
    }
    else {
      val newElements = newState.items().toList()
      // A timestamp mismatch is tolerated only when the new state is empty, so an empty snapshot
      // still clears the old highlights.
      if (documentTimestamp != newState.documentTimestamp && newElements.isNotEmpty()) {
        null // items belong to a different document timestamp
      } else {
        val removed = currentIds.map { DaemonApi.RemovedHighlight(idCounter.incrementAndGet(), it) }
        val added = newElements.mapNotNull { converter(it) }
        // Items the converter maps to null are neither added nor tracked for later removal.
        currentIds = added.map { it.id }
        lastGenerationId = newState.generationId
        logger.debug { "Updating markup.\n  added: $added\n  removed: $removed" }
        DaemonApi.HighlightBatch(
          added = added,
          removed = removed
        )
      }
    }
  }
}
