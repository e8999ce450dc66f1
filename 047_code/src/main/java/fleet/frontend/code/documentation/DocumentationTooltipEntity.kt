/*
 * Declares a tooltip entity that joins the editor notification and base documentation contracts
 * and adds a list of markup intervals.
 */
package fleet.frontend.code.documentation

import andel.intervals.Interval
import fleet.frontend.editor.components.EditorNotificationEntity
import elnovia.model.components.editor.MarkupData

interface DocumentationTooltipEntity : EditorNotificationEntity, BaseDocEntity {
  var intervals: List<Interval<Long, MarkupData>>
}
