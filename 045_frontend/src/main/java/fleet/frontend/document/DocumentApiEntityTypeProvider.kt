/*
 * Lists the two contribution entity types, DocumentMetaContributorEntity and
 * LanguageDetectorEntity, for the entity database.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object DocumentApiEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf<EntityType<*>>(
          DocumentMetaContributorEntity,
          LanguageDetectorEntity
        )
}
