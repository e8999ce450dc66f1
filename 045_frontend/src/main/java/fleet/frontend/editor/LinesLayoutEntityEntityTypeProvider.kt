/*
 * Registers both line-layout entity types, the per-editor LinesLayoutEntity and the per-language
 * DefaultLinesLayoutEntity, through one provider.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object LinesLayoutEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(LinesLayoutEntity.Companion, DefaultLinesLayoutEntity.Companion)
}
