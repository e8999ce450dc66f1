/*
 * Hands the database a list whose only entry is the staged-document entity type, so that the type
 * gets registered.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GitStagedDocumentEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(GitStagedDocumentContentEntity)
}
