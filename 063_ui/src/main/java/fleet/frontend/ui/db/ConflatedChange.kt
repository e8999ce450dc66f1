/*
 * Merges two consecutive DB changes. It keeps the later DB and concatenates the spans. Novelties
 * are joined only when both are non-null; otherwise the result is null.
 */
package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Novelty

import fleet.tracing.runtime.Span

internal data class ConflatedChange(
  val dbAfter: DB,
  val novelty: Novelty?,
  val spans: List<Span>,
) {
  fun conflate(other: ConflatedChange) = ConflatedChange(
    dbAfter = other.dbAfter,
    novelty = novelty?.let { myDatoms ->
      other.novelty?.let { otherDatoms ->
        myDatoms + otherDatoms
      }
    },
    spans = spans + other.spans
  )
}
