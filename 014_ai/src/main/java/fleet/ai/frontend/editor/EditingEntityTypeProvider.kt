/*
 * Supplies rhizomedb with the three entity types listed by getEntityTypes: AI code generation,
 * review and chunk highlighting.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EditingEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    AiCodeGenerationEntity,
    ReviewGeneratedFragmentInterlineEntity,
    AiGeneratedChunkHighlighterEntity,
  )
}
