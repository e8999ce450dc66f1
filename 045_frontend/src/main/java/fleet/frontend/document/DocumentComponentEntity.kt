/*
 * Registers a contributor that, on each database change, finds documents whose text attribute
 * changed and asks their attached components to update. The text and edit log are each read twice:
 * once as of the database before the change, and once as it stands now. Both readings are then
 * passed together to editComponents.
 */
package fleet.frontend.document

import andel.bridge
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.LegacyDocumentComponentEntity
import fleet.common.document.editComponents
import fleet.common.document.editLog
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.offerContributor

fun ContributionScope.frontendCoreExtensions() {
  offerContributor { novelty ->

    val textAttr = DocumentEntity.textAttr.attr
    // Only datoms on the text attribute count here, and distinct keeps a document touched by
    // several such datoms from being handled twice.
    val documentEntities = novelty
      .mapNotNull { datom ->
        when (datom.a) {
          textAttr -> entity(datom.e) as? DocumentEntity
          else -> null
        }
      }
      .distinct()
    for (document in documentEntities) {
      // legacy components are found by their document property, newer ones by the document attribute
      val documentComponentEntities = document.lookup(LegacyDocumentComponentEntity::document) +
                                      entities(DocumentComponentEntity.documentAttr, document)
      if (documentComponentEntities.isEmpty()) continue
      // A document that is absent from the earlier snapshot has no prior text to compare against,
      // so it is skipped.
      if (!dbBefore.asOf {
          document.exists()
        }) {
        continue
      }
      val textBefore = dbBefore.asOf {
        document.text
      }
      val textAfter = document.text
      // bridge receives the edit log as it stood before the change and the edit log as it stands
      // now.
      val editLog = bridge(
        dbBefore.asOf { document.editLog },
        document.editLog
      )
      editComponents(
        documentEntity = document,
        contributor = this,
        textBefore = textBefore,
        textAfter = textAfter,
        editLog = editLog
      )
    }
  }
}
