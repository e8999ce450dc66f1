/*
 * Returns RenameInfoPostlineEntity as the only entity type of this singleton rhizomedb
 * EntityTypeProvider.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object RenameInfoPostlineEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    RenameInfoPostlineEntity,
  )
}
