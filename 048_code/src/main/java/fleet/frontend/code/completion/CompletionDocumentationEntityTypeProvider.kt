/*
 * A provider whose entity-type list holds only CompletionDocumentationPopup, exposed through the
 * EntityTypeProvider interface.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CompletionDocumentationEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>> = listOf(CompletionDocumentationPopup)
}
