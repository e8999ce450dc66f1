/*
 * Sets up a new legacy markup entity. LegacyMarkupReplacer runs it inside new(), at layer zero,
 * with the given debug name, document and intervals.
 */
package fleet.frontend.run.impl.terminal

import andel.intervals.Intervals
import fleet.common.document.DocumentEntity
import fleet.frontend.document.LegacyDocumentMarkupEntity
import elnovia.model.components.editor.MarkupData

internal class LegacyMarkupInitializer(
  private val stacktraceName: String,
  private val document: DocumentEntity,
  private val intervals: Intervals<Long, MarkupData>,
) : (LegacyDocumentMarkupEntity) -> Unit {
  override fun invoke(entity: LegacyDocumentMarkupEntity) {
    entity.layer = 0
    // Later replacement runs find this entity, and delete it, by matching this debug name.
    entity.debugName = stacktraceName
    entity.document = document
    entity.intervals = intervals
  }
}
