/*
 * Returns two entity types, RenameInputFoldEntity then RenameInputTextEntity, from one singleton
 * rhizomedb EntityTypeProvider.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object RenameInputFoldEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    RenameInputFoldEntity,
    RenameInputTextEntity,
  )
}
