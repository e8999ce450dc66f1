/*
 * Creates the database entity that highlights merge conflicts in a document and places postline
 * markers beside them. It runs on a ChangeScope, so it must be called inside a database change.
 * Conflicts become two interval sets that use the same ids, so a side's highlight and its marker
 * can be matched by id.
 */
package fleet.diff.frontend

import andel.intervals.Interval
import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentEntity
import fleet.diff.common.MergeConflict
import fleet.frontend.document.LegacyDocumentMarkupEntity

import elnovia.model.editorScheme

interface ConflictMarkupEntity : LegacyDocumentMarkupEntity

fun ChangeScope.createConflictMarkup(document: DocumentEntity, conflicts: List<MergeConflict>): ConflictMarkupEntity? {
  // No entity is created for an empty list, so callers must handle null.
  if (conflicts.isEmpty()) return null
  return new(ConflictMarkupEntity::class) {
    this.document = document
    // Each conflict owns two interval ids: 2n for "ours", 2n + 1 for "theirs"
    this.intervals = Intervals.keepingCollapsed().fromIntervals(
      conflicts.flatMapIndexed { conflictId, conflict ->
        val conflictId = conflictId.toLong()
        // For example, the conflict at index 3 gets ids 6 (ours) and 7 (theirs).
        listOf(
          Interval(conflictId * 2, conflict.ours, false, false, editorScheme.diffConflict),
          Interval(conflictId * 2 + 1, conflict.theirs, false, false, editorScheme.diffConflict)
        )
      }
    )

    this.postlines = Intervals.keepingCollapsed().fromIntervals(
      conflicts.flatMapIndexed { conflictId, conflict ->
        val conflictId = conflictId.toLong()
        // Markers are zero-width: one at the start of ours, one at the end of theirs; each carries
        // the conflict index, not the doubled id.
        listOf(
          Interval(conflictId * 2, conflict.ours.start, conflict.ours.start, false, false,
                   OursPostline(this@new, conflictId)),
          Interval(conflictId * 2 + 1, conflict.theirs.end, conflict.theirs.end, false, false,
                   TheirsPostline(this@new, conflictId))
        )
      }
    )

    layer = 68
    this.debugName = "conflict markup"
  }
}
