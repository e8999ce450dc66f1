/*
 * Registers this package's two entity types, AiCodeGenerationEntity and
 * ReviewGeneratedFragmentInterlineEntity, with rhizomedb through its EntityTypeProvider interface.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EditingEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      AiCodeGenerationEntity,
      ReviewGeneratedFragmentInterlineEntity,
    )
  }

}
