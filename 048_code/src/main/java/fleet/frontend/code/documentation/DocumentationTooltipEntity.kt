/*
 * Tooltip entity type that joins EditorTooltip with the BaseDocEntity attributes and adds a
 * required list of markup intervals over Long positions.
 */
package fleet.frontend.code.documentation

import andel.intervals.Interval
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.editor.components.EditorTooltip
import elnovia.model.components.editor.MarkupData

data class DocumentationTooltipEntity(override val eid: EID) : EditorTooltip, BaseDocEntity {
  companion object : EntityType<DocumentationTooltipEntity>(
    DocumentationTooltipEntity::class,
    ::DocumentationTooltipEntity,
    BaseDocEntity
  ) {
    /**
     * Transient with no serializer, like the error messages; the intervals property below reads it
     * by delegation.
     */
    val intervalsAttr = requiredTransient<List<Interval<Long, MarkupData>>>("intervals")
  }

  val intervals: List<Interval<Long, MarkupData>> by intervalsAttr
}
