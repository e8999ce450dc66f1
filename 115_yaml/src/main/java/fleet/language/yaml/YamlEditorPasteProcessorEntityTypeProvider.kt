/*
 * Exposes YamlPastePostProcessorEntity's companion as the single entity type registered through
 * this provider.
 */
package fleet.language.yaml

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object YamlEditorPasteProcessorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    YamlPastePostProcessorEntity.Companion,
  )
}
