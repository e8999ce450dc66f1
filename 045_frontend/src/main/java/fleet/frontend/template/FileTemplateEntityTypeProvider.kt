/*
 * Gives rhizomedb's EntityTypeProvider a fixed list of two entity types, FileTemplateEntity and
 * FileTemplateProcessorEntity; each call builds a new list.
 */
package fleet.frontend.template

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FileTemplateEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      FileTemplateEntity,
      FileTemplateProcessorEntity,
    )
}
