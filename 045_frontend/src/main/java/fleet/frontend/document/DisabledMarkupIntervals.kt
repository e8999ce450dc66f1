/*
 * Entity holding DisabledRanges and a filter over markup intervals, both as transient attributes.
 * Its component's edit hook replaces the stored ranges with disabledRanges.edit(operation), so the
 * ranges follow each text edit.
 */
package fleet.frontend.document

import andel.editor.DocumentComponent
import andel.intervals.Interval
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.DocumentComponentEntity
import elnovia.model.components.editor.MarkupData

data class DisabledMarkupIntervals(override val eid: EID) : DocumentComponentEntity<DocumentComponent> {
  val disabledRanges: DisabledRanges by DisabledRangesAttr
  val disableFilter: (Interval<Long, MarkupData?>) -> Boolean by DisableFilterAttr

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      override fun edit(before: Text, after: Text, edit: Operation) {
        // Reads the current ranges, applies the operation and writes the result back through the
        // captured changeScope; the before and after texts go unused.
        changeScope.set(this@DisabledMarkupIntervals, DisabledRangesAttr, disabledRanges.edit(edit))
      }
    }
  }

  companion object : EntityType<DisabledMarkupIntervals>(
    DisabledMarkupIntervals::class,
    ::DisabledMarkupIntervals,
    DocumentComponentEntity,
  ) {
    val DisabledRangesAttr = requiredTransient<DisabledRanges>("disabledRanges")
    val DisableFilterAttr = requiredTransient<(Interval<Long, MarkupData?>) -> Boolean>("disableFilter")
  }
}
