/*
 * Supplies ScratchTabEntity and ExplicitlyOpenedScratchEntity, in that order, as the entity types
 * this provider returns.
 */
package fleet.frontend.editor.scratch

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object ScratchTabEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ScratchTabEntity, ExplicitlyOpenedScratchEntity)
}
