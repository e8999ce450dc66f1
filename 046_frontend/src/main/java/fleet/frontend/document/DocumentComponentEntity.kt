/*
 * Installs a contributor that finds each document whose text attribute changed. For each one, it
 * derives the edit operation between the old and new edit logs and passes it, with the old and new
 * text, to the document's components.
 */
package fleet.frontend.document

import andel.bridge
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.editComponents
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.offerContributor

fun ContributionScope.frontendCoreExtensions() {
  // Replays text changes of documents onto their components
  offerContributor { novelty ->
    val textAttr = DocumentEntity.textAttr.attr
    // Novelty entries are filtered down to text-attribute changes, and distinct then keeps each
    // document once, even if several entries touched its text.
    novelty.mapNotNull { (entityId, attribute, _) ->
        if (attribute == textAttr) {
          entity(entityId) as? DocumentEntity
        }
        else null
      }
      .distinct()
      .forEach { doc ->
        val components = lookupImpl(DbContext.threadBound.impl, DocumentComponentEntity<*>::document, doc, DocumentComponentEntity::class)
        if (components.isEmpty()) return@forEach
        val beforeRegistered = asOf(dbBefore) { doc.exists() }
        // A document that did not exist in the prior database has no earlier text or edit log to
        // replay from, so it is skipped.
        if (!beforeRegistered) return@forEach
        val textBefore = asOf(dbBefore) { doc.text }
        val textAfter = doc.text
        val editLogBefore = asOf(dbBefore) { doc.editLog }
        val editLogAfter = doc.editLog
        val operation = bridge(editLogBefore, editLogAfter)
        doc.editComponents(this, textBefore, textAfter, operation)
      }
  }
}
