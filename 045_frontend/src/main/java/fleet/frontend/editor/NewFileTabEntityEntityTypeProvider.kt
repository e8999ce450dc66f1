/*
 * Registers NewFileTabEntity as the only entity type this provider contributes.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object NewFileTabEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<NewFileTabEntity>> = listOf(NewFileTabEntity.Companion)
}
