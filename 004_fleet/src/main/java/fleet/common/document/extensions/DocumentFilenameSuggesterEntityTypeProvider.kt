/*
 * Reports DocumentFilenameSuggesterEntity and SuggestedDocumentNameEntity as its entity types
 * through rhizomedb's EntityTypeProvider, building a new list per call.
 */
package fleet.common.document.extensions

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DocumentFilenameSuggesterEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(DocumentFilenameSuggesterEntity, SuggestedDocumentNameEntity)
}
