/*
 * Applies each database change to the UI on the main thread. It drops cached cells of deleted
 * entities and invalidates cells whose tracked reads the change touches. It then records which
 * timestamp was processed and publishes the new DB with its accumulated spans for rendering.
 */
package fleet.frontend.ui.db

import androidx.compose.runtime.MutableState
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entityExists
import fleet.kernel.getTimestamp
import fleet.util.AtomicRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import elnovia.StateCell

private class DbRenderCollector<T>(
  private val entityCells: HashMap<Int, HashMap<String, StateCell<Any?>>>,
  private val readTrackingIndex: ReadTrackingIndex,
  private val processedDbTimestampsStateFlow: MutableStateFlow<ProcessedDbTimestamps>,
  private val dbToRender: AtomicRef<DbWithSpans?>,
  private val lastKnownDbRefState: MutableState<AtomicRef<DbWithSpans>?>,
) : FlowCollector<ConflatedChange> {
  override suspend fun emit(value: ConflatedChange) {
    // novelty may be null; then the change carries no datom list, and both steps below fall back
    // to full scans.
    val (db, novelty, spans) = value

    withContext(Dispatchers.Main.immediate) {
      when {
        novelty != null -> {
          for (datom in novelty) {
            // A retracted Entity.type datom means the entity was deleted, so all of its cached
            // cells are dropped.
            if (datom.attr == Entity.type.attr && !datom.added) {
              entityCells.remove(datom.eid)
            }
          }
        }

        else -> {
          // The keys are copied first because entities are removed from the map while it is being
          // iterated.
          entityCells.keys.toList().forEach { eid ->
            if (!db.entityExists(eid)) {
              entityCells.remove(eid)
            }
          }
        }
      }

      val dependents = when {
        novelty != null -> readTrackingIndex.query(novelty)
        else -> readTrackingIndex.all()
      }
      if (dependents.isNotEmpty()) {
        dependents.forEach { cell ->
          cell.invalidate("DB")
        }
        processedDbTimestampsStateFlow.update { it.copy(dependantsInvalidated = db.getTimestamp()) }
      }
      else {
        processedDbTimestampsStateFlow.update { it.copy(withoutDependants = db.getTimestamp()) }
      }

      // Spans are kept only if this change invalidated at least one cell. They are appended to the
      // spans already pending in dbToRender.
      val spansToReport = if (dependents.isNotEmpty()) spans else emptyList()
      dbToRender.updateAndGet { maybeOldDbWithSpans ->
        val oldSpans = maybeOldDbWithSpans?.spans ?: emptyList()
        DbWithSpans(db, oldSpans + spansToReport)
      }

      if (lastKnownDbRefState.value == null) {
        // set only once, on the first processed change
        @Suppress("UNCHECKED_CAST")
        lastKnownDbRefState.value = dbToRender as AtomicRef<DbWithSpans>
      }
    }
  }
}
