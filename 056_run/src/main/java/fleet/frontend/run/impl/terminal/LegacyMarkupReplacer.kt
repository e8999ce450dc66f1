/*
 * Within one database change, replaces all markup attached to a document under a given debug name
 * with one new legacy markup entity holding the supplied intervals. Deletion comes first, so the
 * new entity is never matched and removed by the same pass.
 */
package fleet.frontend.run.impl.terminal

import andel.intervals.Intervals
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.document.LegacyDocumentMarkupEntity
import elnovia.model.components.editor.MarkupData

internal class LegacyMarkupReplacer(
  private val document: DocumentEntity,
  private val stacktraceName: String,
  private val intervals: Intervals<Long, MarkupData>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    //remove previous markups
    change.run {
      val legacyMarkups = lookupImpl(
        DbContext.threadBound.impl,
        TerminalMarkupCommonTerminalMarkupProducersClosure3x1x1x2x1x1,
        document,
        LegacyDocumentMarkupEntity::class,
      )
      // Only entities with a matching debug name are deleted, so markup from other sources on the
      // same document remains.
      legacyMarkups.filterIsInstance<LegacyDocumentMarkupEntity>().filter {
        it.debugName == stacktraceName
      }.forEach {
        delete(it)
      }

      // A second pass checks markup entities reached through the document attribute. toSet removes
      // duplicates before filtering.
      entities(DocumentComponentEntity.documentAttr, document).filterIsInstance<DocumentMarkupEntity>().toSet().filter {
        it.debugName == stacktraceName
      }.forEach {
        delete(it)
      }

      val initializer = LegacyMarkupInitializer(stacktraceName, document, intervals)
      new(LegacyDocumentMarkupEntity::class) { initializer(this) }
    }
  }
}
